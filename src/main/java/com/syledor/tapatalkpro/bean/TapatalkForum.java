/*
 * Represents one forum with its directory data, the user's account on it, and UI and sign-in
 * state, mostly built from JSON by getForum. Its identity is the Integer id alone: equals,
 * hashCode and the list order key all use it, so two objects with the same id count as one in sets
 * and maps whatever their other fields. It can open its own screen, look up a local topic
 * subscription through DaoManager, name a subscribed subforum, and through the inner
 * ForumFollowStatus decide whether following should sign in automatically. The ad list is
 * transient, so serialization drops it and it comes back null.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A forum the user follows or is shown: its directory data plus the user's account on it.
 * Serializable so it can travel in Intents ("forum" extra) and be cached to disk.
 */
public class TapatalkForum implements ForumListItem, Serializable {

    /**
     * Fixed stream version; changing it makes previously serialized forums, such as cached ones,
     * fail to load.
     */
    private static final long serialVersionUID = 6383453618129374521L;

    /** Site type of a blog-only site. */
    public static final int SITE_TYPE_BLOG = 3;

    /**
     * Boxed so a forum can exist without an id; getForum always sets one, 0 when the JSON has
     * none.
     */
    private Integer id;
    private String name;
    private String url;
    private String description;
    private String iconUrl;
    private String type;
    private int siteType;
    private String cmsUrl;
    private String ga;
    private String channel;
    /**
     * The account id on this forum as text; shouldAutoSso treats null, "" and "0" all as no
     * account.
     */
    private String userId;
    private String userName;
    private String password;
    private String displayName;
    private boolean hide;
    private boolean useAuEmail;
    private boolean ssoEnabled;
    private boolean hasGroupChat;
    private ArrayList<String> forumImageUrlList = new ArrayList<String>();
    private ArrayList<Subforum> subscribeSubForums;
    /**
     * Maps a tag name to a flag; setTag overwrites any earlier value for the same name.
     */
    private HashMap<String, Boolean> tags = new HashMap<String, Boolean>();
    private SsoStatus.ErrorStatus ssoStatus;
    /**
     * Starts as NAN rather than null, so a new forum has a process status from the start, while
     * ssoStatus has no default and starts null.
     */
    private SsoStatus.ProcessStatus ssoProcessStatus = SsoStatus.ProcessStatus.NAN;
    /**
     * transient: not written when the forum is serialized, so a deserialized forum has null here
     * even if ads were set.
     */
    private transient List<TkForumAd> forumAdList;
    /**
     * Position set through ForumListItem; equals and the order key ignore it.
     */
    private int listOrder;
    private String userIconUrl;
    private String headerImgUrl;
    private int chatOption;
    private int maxAvatarSize;
    private int maxAvatarWidth;
    private int maxAvatarHeight;
    private int tapatalkUserCount;
    private boolean deleted;
    private boolean unpublished;
    private boolean supportCometChat;

    /**
     * Reads one forum of a directory reply. Returns null for a null object.
     */
    public static TapatalkForum getForum(JSONObject json) {
        if (json == null) {
            return null;
        }
        TapatalkForum forum = new TapatalkForum();
        // fid wins over id, then 0; e.g. {"id":12} gives 12 and {"fid":5,"id":12} gives 5.
        int id = json.optInt("fid", json.optInt("id", 0));
        forum.setId(id);
        forum.setName(json.optString("name", ""));
        forum.setUrl(json.optString("url", ""));
        forum.setDescription(json.optString("description", ""));
        // logo wins over icon_url, with "" when neither is present.
        forum.setIconUrl(json.optString("logo", json.optString("icon_url", "")));
        forum.setType(json.optString("type", ""));
        forum.setSiteType(json.optInt("site_type", 0));
        forum.setCms_url(json.optString("cms_url", ""));
        forum.setGa(json.optString("ga", ""));
        // uid wins over user_id; "" when neither is present, which shouldAutoSso counts as no
        // account.
        forum.setUserId(json.optString("uid", json.optString("user_id", "")));
        forum.setUserName(json.optString("username", ""));
        forum.setDisplayName(json.optString("display_name", ""));
        // Each flag is true when its key holds 1 or boolean true; e.g. "hide":1 and "hide":true
        // both set it, while 0, false or a missing key leave it false.
        forum.setHide(json.optInt("hide", 0) == 1 || json.optBoolean("hide", false));
        forum.setUseAuEmail(json.optInt("use_au_email", 0) == 1 || json.optBoolean("use_au_email", false));
        forum.setSsoEnabled(json.optInt("sso_enabled", 0) == 1 || json.optBoolean("sso_enabled", false));
        forum.setHasGroupChat(json.optInt("group_chat", 0) == 1 || json.optBoolean("group_chat", false));
        // Only non-empty image entries are appended to the list the field initializer created; a
        // missing images key leaves that list empty.
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                String image = images.optString(i, "");
                if (image.length() > 0) {
                    forum.forumImageUrlList.add(image);
                }
            }
        }
        return forum;
    }

    /**
     * Opens the forum's own screen.
     */
    public void openTapatalkForum(Activity activity) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        // The forum itself goes under "forum" and its id and name under separate keys, so the
        // opened screen can read either form.
        intent.putExtra("forum", this);
        intent.putExtra("tapatalk_forum_id", getId());
        intent.putExtra("forumName", getName());
        activity.startActivity(intent);
    }

    /**
     * The local subscription record of a topic of this forum, or null.
     */
    public LocalSubscribeTopic getLocalSubscribeTopic(String topicId) {
        // Passes this forum's id with the topic id to DaoManager, which performs the lookup.
        return DaoManager.getInstance().getLocalSubscribeTopic(getId(), topicId);
    }

    /**
     * Name of the subscribed subforum with the given id, or "" when it is not subscribed.
     */
    public String getSubscrebeSubForumNameBySFid(String subforumId) {
        // A null subforum list and no match both give ""; subforums with a null id are skipped,
        // and if an id repeats the first match wins. E.g. id "7" among subforums "3" and "7"
        // returns the name of "7".
        if (subscribeSubForums != null) {
            for (Subforum subforum : subscribeSubForums) {
                if (subforum.getSubforumId() != null && subforum.getSubforumId().equals(subforumId)) {
                    return subforum.getName();
                }
            }
        }
        return "";
    }

    public ForumFollowStatus getForumFollowStatus() {
        // Each call returns a new inner object bound to this forum, so its check reads this
        // forum's fields at call time rather than a snapshot.
        return new ForumFollowStatus();
    }

    public String getUserNameOrDisplayName() {
        // userName wins unless null or empty, then displayName, which may itself be null;
        // getDisplayNameOrUsername prefers the other way round.
        return userName != null && userName.length() > 0 ? userName : displayName;
    }

    public boolean isBlogOnly() {
        // Only site type 3 counts as blog-only; the default 0 does not.
        return siteType == SITE_TYPE_BLOG;
    }

    public void setTag(String tag, boolean value) {
        tags.put(tag, value);
    }

    @Override
    public String getOrderKey() {
        // Built from id, so id 42 gives "forum_42" and a null id gives "forum_null".
        return "forum_" + id;
    }

    @Override
    public void setListOrder(int order) {
        listOrder = order;
    }

    @Override
    public int getListOrder() {
        return listOrder;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone: two forums with id 5 are equal whatever their names or
        // accounts, and a forum whose id is null equals no other forum.
        return o instanceof TapatalkForum && id != null && id.equals(((TapatalkForum) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id gives the same hash, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public int getChatOption() {
        return chatOption;
    }

    public void setChatOption(int chatOption) {
        this.chatOption = chatOption;
    }

    public int getMax_avatar_size() {
        return maxAvatarSize;
    }

    public int getMax_avatar_width() {
        return maxAvatarWidth;
    }

    public int getMax_avatar_height() {
        return maxAvatarHeight;
    }

    public int getTapatalkUserCount() {
        return tapatalkUserCount;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isUnpublished() {
        return unpublished;
    }

    public boolean isSupportCometChat() {
        return supportCometChat;
    }

    public String getDisplayNameOrUsername() {
        // displayName wins unless null or empty; e.g. displayName "" and userName "u1" gives "u1".
        return displayName != null && displayName.length() > 0 ? displayName : userName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The url without scheme and trailing slash, as shown under a forum's name. */
    public String getShortUrl() {
        // A null url gives "" rather than null.
        if (url == null) {
            return "";
        }
        String shortUrl = url.replaceFirst("^https?://", "");
        return shortUrl.endsWith("/") ? shortUrl.substring(0, shortUrl.length() - 1) : shortUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public String getCms_url() {
        return cmsUrl;
    }

    public void setCms_url(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public String getGa() {
        return ga;
    }

    public void setGa(String ga) {
        this.ga = ga;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isUseAuEmail() {
        return useAuEmail;
    }

    public void setUseAuEmail(boolean useAuEmail) {
        this.useAuEmail = useAuEmail;
    }

    public boolean isSsoEnabled() {
        return ssoEnabled;
    }

    public void setSsoEnabled(boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }

    public boolean isHasGroupChat() {
        return hasGroupChat;
    }

    public void setHasGroupChat(boolean hasGroupChat) {
        this.hasGroupChat = hasGroupChat;
    }

    /**
     * Returns the live list that getForum fills; there is no setter, so entries are added through
     * this list.
     */
    public ArrayList<String> getForumImageUrlList() {
        return forumImageUrlList;
    }

    public ArrayList<Subforum> getSubscribeSubForums() {
        return subscribeSubForums;
    }

    public void setSubscribeSubForums(ArrayList<Subforum> subscribeSubForums) {
        this.subscribeSubForums = subscribeSubForums;
    }

    public SsoStatus.ErrorStatus getSsoStatus() {
        return ssoStatus;
    }

    public void setSsoStatus(SsoStatus.ErrorStatus ssoStatus) {
        this.ssoStatus = ssoStatus;
    }

    public SsoStatus.ProcessStatus getSsoProcessStatus() {
        return ssoProcessStatus;
    }

    public void setSsoProcessStatus(SsoStatus.ProcessStatus ssoProcessStatus) {
        this.ssoProcessStatus = ssoProcessStatus;
    }

    public List<TkForumAd> getForumAdList() {
        return forumAdList;
    }

    public void setForumAdList(List<TkForumAd> forumAdList) {
        this.forumAdList = forumAdList;
    }

    /**
     * Whether following the forum should sign the user in to it with the app account.
     */
    public class ForumFollowStatus implements Serializable {

        /**
         * Being an inner class, each instance holds its forum, so serializing it serializes that
         * forum too.
         */
        private static final long serialVersionUID = 1L;

        /**
         * True when the forum signs in through the app account and no forum account is held yet;
         * with followed false it never does.
         */
        public boolean shouldAutoSso(boolean followed) {
            // All three parts must hold: followed, sign-in through the app account (ssoEnabled or
            // useAuEmail), and no forum account id, where null, "" and "0" all count as none. E.g.
            // followed true, useAuEmail true and userId "0" give true; the same with userId "15"
            // gives false.
            return followed && (ssoEnabled || useAuEmail)
                    && (userId == null || userId.length() == 0 || "0".equals(userId));
        }
    }
}
