package com.syledor.tapatalkpro.data;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of a forum's topic list with what the reply says about posting there: the total, may
 * the user post and upload, must a prefix be picked, and the prefixes offered.
 */
public class TopicListResponse {
    private ArrayList<Topic> topics = new ArrayList<Topic>();
    private int totalCount;
    private boolean canPost;
    private boolean canUpload;
    private boolean prefixRequired;
    private ArrayList<HashMap<String, Object>> prefixes = new ArrayList<HashMap<String, Object>>();

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isCanPost() {
        return canPost;
    }

    public void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public boolean isPrefixRequired() {
        return prefixRequired;
    }

    public void setPrefixRequired(boolean prefixRequired) {
        this.prefixRequired = prefixRequired;
    }

    public ArrayList<HashMap<String, Object>> getPrefixes() {
        return prefixes;
    }
}
