package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.data.TopicListResponse;

/**
 * Receives one page of the subscribed topics (null when the request failed).
 */
public interface TopicLoadListener {
    void onTopicsLoaded(TopicListResponse response);
}
