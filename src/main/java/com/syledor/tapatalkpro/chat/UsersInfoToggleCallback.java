package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * users/info answer for fetchUserByEntityId: stores each user's name and avatar, then tells the
 * listener whether the users were read.
 */
final class UsersInfoToggleCallback implements ChatResultCallback {
    final ChatManager chatManager;
    final ToggleListener listener;

    UsersInfoToggleCallback(ChatManager manager, ToggleListener listener) {
        this.chatManager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiResponse response) {
        boolean saved = UsersInfoRefreshCallback.saveUsers(response);
        if (listener != null) {
            listener.onToggle(saved);
        }
    }
}
