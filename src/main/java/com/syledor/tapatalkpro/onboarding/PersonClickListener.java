/*
 * Forwards a tap on a person row to PeopleAdapter.toggleSelection, with the row's current position
 * and this holder.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PersonClickListener implements View.OnClickListener {
    final PersonViewHolder holder;

    PersonClickListener(PersonViewHolder personViewHolder) {
        this.holder = personViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int position = this.holder.getAdapterPosition();
        // NO_POSITION is seen during layout changes; the tap is dropped then.
        if (position != RecyclerView.NO_POSITION) {
            // If the holder has no adapter, the tap does nothing.
            if (this.holder.adapter != null) {
                this.holder.adapter.toggleSelection(position, this.holder);
            }
        }
    }
}
