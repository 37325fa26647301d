/*
 * Rebinds an ad row once its ad has been shown, by telling FeedListAdapter that the holder's
 * current position changed.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.ads.AdLoadListener;
import com.syledor.tapatalkpro.ads.AdViewHolder;

final class FeedAdLoadListener extends AdLoadListener {
    final FeedListAdapter adapter;
    final AdViewHolder holder;

    FeedAdLoadListener(FeedListAdapter adapter, AdViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onAdShown() {
        // The holder may have moved or left the list since binding, so its position is read now
        // and skipped if it is NO_POSITION.
        int position = this.holder.getAdapterPosition();
        if(position != RecyclerView.NO_POSITION) {
            this.adapter.notifyItemChanged(position);
        }

    }
}
