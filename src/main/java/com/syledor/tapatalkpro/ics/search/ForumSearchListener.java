package com.syledor.tapatalkpro.ics.search;

import com.syledor.tapatalkpro.directory.search.ForumSearchResult;

/**
 * Receives the trending search results (topics and forums) for a query.
 */
public interface ForumSearchListener {
    void onResult(ForumSearchResult result, String query);
}
