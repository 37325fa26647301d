package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * users/info answer for fetchUserByEntityId: stores each user's name and avatar, then tells the
 * listener whether the users were read.
 */
final class ae$2 implements ChatResultCallback {
    final ChatManager chatManager;
    final ToggleListener listener;

    ae$2(ChatManager manager, ToggleListener listener) {
        this.chatManager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiResponse response) {
        boolean saved = ae$3.saveUsers(response);
        if (listener != null) {
            listener.onToggle(saved);
        }
    }
}
