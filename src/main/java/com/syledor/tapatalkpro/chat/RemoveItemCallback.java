/*
 * Removes the row at the position captured when the delete dialog was opened, then tells the
 * RecyclerView that this one item was removed.
 */
package com.syledor.tapatalkpro.chat;

final class RemoveItemCallback implements OnRemoveListener {
    final ChatMessageAdapter adapter;
    final int position;

    RemoveItemCallback(ChatMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onRemoved() {
        adapter.messages.remove(position);
        adapter.notifyItemRemoved(position);
    }
}
