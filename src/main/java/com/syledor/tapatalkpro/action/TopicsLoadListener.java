package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;

/**
 * Receives one page of a forum's topic tab: the tab's total, the cursor for the next page and the
 * topics (null when the request failed).
 */
public interface TopicsLoadListener {
    void onPageLoaded(int totalCount, String cursor, ArrayList<Topic> topics);
}
