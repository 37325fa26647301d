package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.object.BError;
import com.braunster.chatsdk.dao.BMessage;

/**
 * Callback for sendMessage. An event signals failure and marks the send failed; a received
 * message marks it pending.
 */
final class MessageSendCallback implements ChatMessageListener {
    final ChatMessageAdapter adapter;
    final ChatItem item;
    final BMessage message;

    MessageSendCallback(ChatMessageAdapter adapter, ChatItem item, BMessage message) {
        this.adapter = adapter;
        this.item = item;
        this.message = message;
    }

    @Override
    public final void onEventReceived(BError error) {
        adapter.markSendFailed(message, item);
    }

    @Override
    public final void onMessageReceived(BMessage message) {
        adapter.markSendPending(message, this.item);
    }
}
