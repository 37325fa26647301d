package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * add_room answer for a send from a non-member: once the room is joined the message is sent;
 * otherwise the send is reported as failed.
 */
final class JoinRoomThenSendCallback implements ChatResultCallback {
    final ChatManager chatManager;
    final BMessage message;
    final ChatMessageListener listener;

    JoinRoomThenSendCallback(ChatManager manager, BMessage message, ChatMessageListener listener) {
        this.chatManager = manager;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response != null && response.isSuccess()) {
            chatManager.sendMessage(false, message.getThread(), message, listener);
        } else if (listener != null) {
            listener.onEventReceived(null);
        }
    }
}
