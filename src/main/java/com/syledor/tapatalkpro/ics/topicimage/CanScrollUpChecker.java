/*
 * Tells the refresh layout whether the list can still scroll up, so a pull starts a refresh only
 * at the top; an empty adapter always answers false, so pulling works on an empty list.
 */
package com.syledor.tapatalkpro.ics.topicimage;

import android.support.v4.view.ViewCompat;

import com.syledor.tapatalkpro.ui.HideableToolbar.CanScrollChecker;

final class CanScrollUpChecker implements CanScrollChecker {
    final TopicListFragment fragment;

    CanScrollUpChecker(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canSwipeRefreshChildScrollUp() {
        return fragment.adapter.getItemCount() == 0
                ? false
                : ViewCompat.canScrollVertically(fragment.recyclerView, -1);
    }
}
