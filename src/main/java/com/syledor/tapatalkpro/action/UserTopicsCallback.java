/*
 * Receives the topic list from a user topics or replies request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SearchResultBean;

public interface UserTopicsCallback extends ResultCallback{
    void onTopics(SearchResultBean searchResultBean);
}
