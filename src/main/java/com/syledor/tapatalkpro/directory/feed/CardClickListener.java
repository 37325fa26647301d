package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Forwards a tap on a card to the adapter's current listener with the item and its position, read
 * when the tap happens.
 */
final class CardClickListener implements View.OnClickListener {
   final FeedAdapter adapter;
   final RecyclerView.ViewHolder holder;

   CardClickListener(FeedAdapter adapter, RecyclerView.ViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      if(this.adapter.itemClickListener != null) {
         int position = this.holder.getAdapterPosition();
         // NO_POSITION means the holder is no longer bound to a row, for example during a removal, so the
         // tap is ignored.
         if(position != RecyclerView.NO_POSITION) {
            this.adapter.itemClickListener.onItemClick(this.adapter.getItem(position), position);
         }
      }

   }
}
