/*
 * Starts loading the next page of sent messages when the user scrolls down to the last row. A
 * "Loading" placeholder is appended to the shared list so the adapter shows a spinner row.
 * Swipe-to-refresh is disabled until the fragment's "finished" event re-enables it.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.cache.CachedMessage;

import java.lang.ref.WeakReference;

final class PmScrollListener extends RecyclerView.OnScrollListener {
    WeakReference<PmListFragment> fragmentRef;

    PmScrollListener (PmListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            PmListFragment fragment = fragmentRef.get();
            // Only downward scrolls count. No request starts while a refresh or another load-more
            // is in flight, or before authorization.
            if (dy > 0 && !fragment.refreshing && !fragment.loadingMore && fragment.authorized) {
                // Needs at least one full page of 20 and the last row on screen.
                boolean isReachBottom = fragment.items.size() >= 20 && fragment.layoutManager.findLastVisibleItemPosition() >= fragment.items.size() - 1;
                if (isReachBottom) {
                    // loadingMore is set before requesting, so later scroll callbacks in the same
                    // gesture do not send duplicate requests.
                    fragment.loadingMore = true;
                    fragment.swipeRefresh.setEnabled(false);
                    try {
                        // The placeholder is added only when the last item is a message, so
                        // repeated triggers never stack two "Loading" rows. The handler's next
                        // list replacement removes it.
                        if (fragment.items.size() > 0 && fragment.items.get(fragment.items.size() - 1) instanceof CachedMessage) {
                            fragment.items.add("Loading");
                        }
                        fragment.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment.loadMorePms();
                }
            }
        }


    }
}
