package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of a search: the topics and blog entries found, and their forums by forum id.
 */
public final class ForumSearchResult {
    private ArrayList<?> topics;
    private HashMap<String, TapatalkForum> forumMap;

    public ArrayList<?> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<?> topics) {
        this.topics = topics;
    }

    public void setForumMap(HashMap<String, TapatalkForum> forumMap) {
        this.forumMap = forumMap;
    }
}
