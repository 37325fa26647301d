package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.object.BError;

import org.jdeferred.FailCallback;

/**
 * The chat SDK could not send the message: the listener gets the error.
 */
final class SendMessageFailCallback implements FailCallback<BError> {
    final ChatManager chatManager;
    final ChatMessageListener listener;

    SendMessageFailCallback(ChatManager manager, ChatMessageListener listener) {
        this.chatManager = manager;
        this.listener = listener;
    }

    @Override
    public void onFail(BError error) {
        if (listener != null) {
            listener.onEventReceived(error);
        }
    }
}
