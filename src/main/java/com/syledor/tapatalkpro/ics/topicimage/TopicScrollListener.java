/*
 * Loads the next page when the list is scrolled to its end, as long as no load is running and
 * fewer topics have been requested than the last reported total.
 */
package com.syledor.tapatalkpro.ics.topicimage;

import android.support.v7.widget.RecyclerView;

final class TopicScrollListener extends RecyclerView.OnScrollListener {
    final TopicListFragment fragment;

    TopicScrollListener(TopicListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The end is reached when the first visible position plus the visible child count reaches
        // the item count: first 15, 6 children and 21 items gives 21 >= 21, so it loads; 0 is
        // excluded.
        int visibleItems = fragment.layoutManager.findFirstVisibleItemPosition() + fragment.layoutManager.getChildCount();
        int totalItems = fragment.layoutManager.getItemCount();
        boolean needLoading = visibleItems != 0 && visibleItems >= totalItems;
        if (needLoading && !fragment.loading && fragment.offset < fragment.totalCount) {
            // Adds the adapter's loading row before the request goes out.
            fragment.adapter.addLoading();
            fragment.loadTopics();
        }
    }
}
