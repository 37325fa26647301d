/*
 * Wraps the big_loading view that FeedListAdapter uses for full-screen loading and unmatched view
 * types.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class BigLoadingViewHolder extends RecyclerView.ViewHolder {
    public BigLoadingViewHolder(View view) {
        super(view);
    }
}
