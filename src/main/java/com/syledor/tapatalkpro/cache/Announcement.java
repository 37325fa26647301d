/*
 * Plain entity for one ANNOUNCEMENT row, read and written by AnnouncementDao: a row id that is
 * null until the row is inserted, plus the forum and topic ids kept as text.
 */
package com.syledor.tapatalkpro.cache;

/**
 * A forum announcement or sticky topic the user hid.
 */
public class Announcement {
    private Long id;
    private String forumId;
    private String topicId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
