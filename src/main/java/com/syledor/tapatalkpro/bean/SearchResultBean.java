/*
 * Serializable holder of one page of topic results, with its topics, a total count and a success
 * flag, each stored and returned as given.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of topics a search or a user's topic list returned.
 */
public class SearchResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Topic> topics;
    /**
     * totalCount is set separately from topics and need not equal topics.size().
     */
    private int totalCount;
    private boolean success;

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
