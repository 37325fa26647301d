package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SearchResultBean;

/**
 * Receives one page of a forum search.
 */
public interface TopicSearchCallback {
    void onSearchLoaded(SearchResultBean resultBean);
}
