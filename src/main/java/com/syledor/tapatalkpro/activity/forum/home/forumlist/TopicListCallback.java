/*
 * Receives the parsed result of one topic-page request made by TopicListLoader.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.data.TopicListResponse;

public interface TopicListCallback {
    void onTopicsLoaded(TopicListResponse response);
}
