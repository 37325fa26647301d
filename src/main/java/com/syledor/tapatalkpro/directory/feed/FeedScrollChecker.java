/*
 * Tells the swipe refresh layout whether the feed list can still scroll up. It answers false when
 * the fragment is gone or its adapter is empty, and otherwise asks the RecyclerView. A weak
 * reference keeps the fragment free to be collected.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.view.ViewCompat;

import com.syledor.tapatalkpro.ui.HideableToolbar.CanScrollChecker;

import java.lang.ref.WeakReference;

final class FeedScrollChecker implements CanScrollChecker {
    WeakReference<FeedFragment> feedRef;

    public FeedScrollChecker(FeedFragment feedFragment) {
        feedRef = new WeakReference<>(feedFragment);
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        if (feedRef.get() != null){
            if ((feedRef.get().adapter.getItemCount()) == 0) return false;
            return ViewCompat.canScrollVertically(feedRef.get().recyclerView,  -1);
        } else {
            return false;
        }
    }
}
