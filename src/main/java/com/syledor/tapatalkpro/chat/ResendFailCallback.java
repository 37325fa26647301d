/*
 * Fail handler for that promise. It ignores the failure value and marks the captured message and
 * item as failed (status 2), saving the message.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

import org.jdeferred.FailCallback;

final class ResendFailCallback implements FailCallback {
    final ChatMessageAdapter adapter;
    final BMessage message;
    final ChatItem item;

    ResendFailCallback(ChatMessageAdapter adapter, BMessage message, ChatItem item) {
        this.adapter = adapter;
        this.message = message;
        this.item = item;
    }

    @Override
    public final void onFail(Object o) {
        adapter.markSendFailed(message, item);
    }
}
