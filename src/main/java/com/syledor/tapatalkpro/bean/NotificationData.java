/*
 * A plain holder of one notification's fields, with getters and setters that store values
 * unchecked. notificationType is the value the public type arrays group by, and timestamps default
 * to 0 and unread to false until set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One notification of the notification list. The type arrays sort types into the list's four
 * sections.
 */
public class NotificationData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String notificationType;
    private String forumId;
    private String forumName;
    private String topicId;
    private String postId;
    private String title;
    private String content;
    private String iconUrl;
    private String username;
    private long timestamp;
    /**
     * Defaults to false, so a notification counts as read until a caller sets it.
     */
    private boolean unread;

    /**
     * No string appears in two of the arrays. For example, "quote" is only in YOU, so a type
     * matches at most one section.
     */
    public static final String[] MESSAGE = {"pm", "conv"};
    public static final String[] YOU = {"like", "thank", "quote", "tag"};
    public static final String[] SUBSCRIPTION = {"sub", "newtopic", "blog"};
    public static final String[] FOLLOW = {"follow"};

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
