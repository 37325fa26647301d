package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

/**
 * Receives every row loaded so far for a subforum page (child subforums, then topics), and whether
 * the last page has been reached.
 */
public interface TopicLoadCallback {
    void onTopicsLoaded(ArrayList<Object> items, boolean finished);
}
