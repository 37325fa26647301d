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
    private int itemType;

    public void setType(String type) {
        this.type = type;
    }

    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
