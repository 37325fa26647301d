package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.response.TopicListResponse;

/**
 * Receives the result of one topic page request.
 */
public interface TopicListCallback {
    void onTopicsLoaded(TopicListResponse response);
}
