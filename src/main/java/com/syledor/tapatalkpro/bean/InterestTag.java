package com.syledor.tapatalkpro.bean;

import android.app.Activity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A tag (topic of interest) the user follows; it shows in the followed list and the feed.
 * Serializable: it travels in Intents.
 */
public class InterestTag implements ForumListItem, Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String tag;
    private String tagDisplay;
    private String imgUrl;
    private boolean isShowInFeed = true;
    private int listOrder;

    /**
     * Reads a tag of a server reply: {id, tag, tag_display, img_url, show_in_feed}.
     */
    public static InterestTag getTag(JSONObject json) {
        InterestTag interestTag = new InterestTag();
        interestTag.setId(json.optInt("id", 0));
        interestTag.setTag(json.optString("tag", ""));
        interestTag.setTagDisplay(json.optString("tag_display", interestTag.getTag()));
        interestTag.setImgUrl(json.optString("img_url", ""));
        interestTag.setIsShowInFeed(json.optBoolean("show_in_feed", true));
        return interestTag;
    }

    /** A tag known only by its name. */
    public static InterestTag getTag(String tag) {
        InterestTag interestTag = new InterestTag();
        interestTag.setTag(tag);
        interestTag.setTagDisplay(tag);
        return interestTag;
    }

    /** The user's stored tag of that name, or a new one. */
    public static InterestTag getTag(Activity activity, String tag) {
        InterestTag stored = InterestTagStore.findTag(activity, tag);
        return stored != null ? stored : getTag(tag);
    }

    /** A built-in icon named "tag_" + the tag, or 0 when the app has none. */
    public int getDrawableId(Activity activity) {
        if (tag == null) {
            return 0;
        }
        String name = "tag_" + tag.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("tag", tag);
            json.put("tag_display", tagDisplay);
            json.put("img_url", imgUrl);
            json.put("show_in_feed", isShowInFeed);
        } catch (org.json.JSONException e) {
            // keys are plain strings and values plain types: put does not fail
        }
        return json;
    }

    @Override
    public String getOrderKey() {
        return "tag_" + tag;
    }

    @Override
    public void setListOrder(int order) {
        listOrder = order;
    }

    @Override
    public int getListOrder() {
        return listOrder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isShowInFeed() {
        return isShowInFeed;
    }

    public void setIsShowInFeed(boolean isShowInFeed) {
        this.isShowInFeed = isShowInFeed;
    }
}
