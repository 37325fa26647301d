package com.syledor.tapatalkpro.directory.callbacks;

import android.widget.TextView;

/**
 * One row of the item menu dialog: the text view and the adapter that drew it.
 */
final class MenuItemViewHolder {
    final ForumMenuAdapter adapter;
    final TextView textView;

    MenuItemViewHolder(ForumMenuAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }
}
