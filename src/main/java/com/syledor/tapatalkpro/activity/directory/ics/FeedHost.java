package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * A tab page of the home screen; a second tap on its tab scrolls it back to the top.
 */
public interface FeedHost {
    void scrollToTop();
}
