package com.syledor.tapatalkpro.ics.slidingMenu;

/**
 * A page of SlidingMenuActivity that hears the sliding menu: while the menu is dragged the page's
 * pull-to-refresh is turned off, and turned on again when it closes.
 */
public interface SlidingMenuListener {
    void enableSwipeRefresh();

    void disableSwipeRefresh();

    String getSelectedTopicId();
}
