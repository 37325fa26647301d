package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * Hears whether the app bar of MyResourceActivity is fully expanded or being scrolled away.
 */
public interface OffsetCallback {
    void onAppBarExpanded();

    void onAppBarScrolled();
}
