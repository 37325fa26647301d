/*
 * BlogParser turns one JSON object into a BlogListItem by reading each known key with a default
 * value. Missing keys become "", au_id becomes 0 and recommend_tag becomes false. Only a missing
 * object or an empty blog_id stops parsing.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.BlogListItem;

import org.json.JSONObject;

/**
 * Reads blog entries of a blog list or of the feed.
 */
public class BlogParser {

    /**
     * One entry; null for a null object or one without a blog id.
     */
    public static BlogListItem parse(JSONObject json) {
        // optString returns "" both for an absent key and for an explicit "". Either case returns
        // null, so callers must skip null results. For example, {"title":"x"} yields null.
        if (json == null || json.optString("blog_id", "").length() == 0) {
            return null;
        }
        BlogListItem item = new BlogListItem();
        item.setBlogId(json.optString("blog_id", ""));
        item.setBlogTitle(json.optString("title", ""));
        item.setPreview(json.optString("preview", ""));
        item.setPreviewImage(json.optString("preview_image", ""));
        item.setContent(json.optString("content", ""));
        // Kept as text, as the server sends it; it is not converted to a number here.
        item.setTimeStamp(json.optString("timestamp", ""));
        item.setUserId(json.optString("user_id", ""));
        item.setUserName(json.optString("username", ""));
        item.setAvatar(json.optString("avatar", ""));
        // A missing or non-numeric au_id gives 0.
        item.setAuid(json.optInt("au_id", 0));
        item.setTtUserName(json.optString("tt_username", ""));
        item.setTtUserAvatar(json.optString("tt_avatar", ""));
        item.setFeedType(json.optString("feed_type", ""));
        item.setFeedId(json.optString("feed_id", ""));
        // The key "fid" is stored through setTapatalkForumId, not a forum-id setter; later lookups
        // of this item go by that name.
        item.setTapatalkForumId(json.optString("fid", ""));
        item.setForumName(json.optString("forum_name", ""));
        item.setForumLogo(json.optString("forum_logo", ""));
        item.setTag(json.optString("tag", ""));
        item.setTagDisplay(json.optString("tag_display", ""));
        // optBoolean gives false for a missing key. It also reads the strings "true" and "false",
        // ignoring case.
        item.setRecommendTag(json.optBoolean("recommend_tag", false));
        return item;
    }
}
