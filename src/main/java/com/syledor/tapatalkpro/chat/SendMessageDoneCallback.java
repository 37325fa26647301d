package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

import org.jdeferred.DoneCallback;

/**
 * The chat SDK sent the message: the listener gets it back as received.
 */
final class SendMessageDoneCallback implements DoneCallback<BMessage> {
    final ChatManager chatManager;
    final ChatMessageListener listener;

    SendMessageDoneCallback(ChatManager manager, ChatMessageListener listener) {
        this.chatManager = manager;
        this.listener = listener;
    }

    @Override
    public void onDone(BMessage message) {
        if (listener != null) {
            listener.onMessageReceived(message);
        }
    }
}
