package com.syledor.tapatalkpro.action.search;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Gets one page of a forum search: the matches, the forums recommended beside them, and the
 * label the server gives the results (all null when the search failed).
 */
public interface ForumSearchCallback {
    void onForumsLoaded(ArrayList<?> forums, ArrayList<TapatalkForum> recommended, String label);
}
