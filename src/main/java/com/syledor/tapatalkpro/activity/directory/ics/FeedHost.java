package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * A tab page of the home screen: a second tap on its tab scrolls it back to the top, and its
 * pull-to-refresh can be held while something else on the screen is dragged.
 */
public interface FeedHost {
    void scrollToTop();

    default void enableRefresh() {
    }

    default void disableRefresh() {
    }
}
