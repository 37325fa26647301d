/*
 * Holds one row of the LOCAL_SUBSCRIBE_TOPIC table as LocalSubscribeTopicDao reads and writes it;
 * each field is boxed so that a null stands for a NULL column.
 */
package com.syledor.tapatalkpro.cache;

/**
 * A topic subscription changed on this device for a forum account.
 */
public class LocalSubscribeTopic {
    private Long id;
    private Integer forumId;
    private String topicId;
    private Boolean deleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getForumId() {
        return forumId;
    }

    public void setForumId(Integer forumId) {
        this.forumId = forumId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Returns null when the column is NULL, so a caller must check for null before unboxing it in
     * a condition.
     */
    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
}
