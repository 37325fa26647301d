package com.syledor.tapatalkpro.directory.messages;

import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Asks the forums for the next page of 20 messages when the inbox is scrolled to its end.
 */
final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private WeakReference<InboxFragment> fragmentRef;

    LoadMoreScrollListener(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        InboxFragment fragment = fragmentRef.get();
        if (fragment == null || dy <= 0 || fragment.refreshing || !fragment.initialized) {
            return;
        }
        // Only a list of at least one full page of 20 has more behind it.
        if (fragment.items.size() >= 20
                && fragment.layoutManager.findLastVisibleItemPosition() >= fragment.items.size() - 1) {
            fragment.refreshing = true;
            fragment.swipeRefreshLayout.setEnabled(false);
            fragment.showLoadingFooter();
            fragment.stopRefreshIfEmpty();
        }
    }
}
