/*
 * Done handler for the network send promise of a resent text message. It casts the resolved value
 * to BMessage and marks the row status 0.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

import org.jdeferred.DoneCallback;

final class ResendDoneCallback implements DoneCallback {
    final ChatMessageAdapter adapter;
    final ChatItem item;

    ResendDoneCallback(ChatMessageAdapter adapter, ChatItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onDone(Object o) {
        adapter.markSendPending((BMessage) o, item);
    }
}
