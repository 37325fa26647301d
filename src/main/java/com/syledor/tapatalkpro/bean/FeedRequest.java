/*
 * Collects what a feed action is about: feed id, title, content, forum, user and blog ids, plus a
 * type and an item type. The type is always held as a String; the int setter converts it. The item
 * type is a separate int.
 */
package com.syledor.tapatalkpro.bean;

/**
 * What a feed action concerns: the feed item, its type and the kind of item.
 */
public class FeedRequest {

    private String feedId;
    private String title;
    private String content;
    private String forumId;
    private String userId;
    private String blogId;
    private String type;
    /**
     * Defaults to 0 until set, and is unrelated to the String type.
     */
    private int itemType;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the decimal text of the number, so 3 becomes "3" and getType returns "3".
     */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    /**
     * Returns whichever setter ran last, always as a String, or null if neither ran.
     */
    public String getType() {
        return type;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
