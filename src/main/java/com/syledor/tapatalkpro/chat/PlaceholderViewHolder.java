/*
 * Row holder with no content of its own. It keeps the adapter reference, and its bind does
 * nothing, so the view stays exactly as inflated.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class PlaceholderViewHolder extends ChatViewHolder {
    final ChatMessageAdapter adapter;

    public PlaceholderViewHolder(ChatMessageAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
    }

    @Override
    final void bind(int p) {
        // Do nothing.
    }
}
