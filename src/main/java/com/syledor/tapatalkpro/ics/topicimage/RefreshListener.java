/*
 * Starts a refresh from the swipe gesture, but only when no load is running, so a pull during a
 * page load does nothing.
 */
package com.syledor.tapatalkpro.ics.topicimage;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TopicListFragment fragment;

    RefreshListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (!fragment.loading)
            fragment.refresh();
    }
}
