package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.object.BError;
import com.syledor.tools.TaggedLog;

import org.jdeferred.FailCallback;

/**
 * The chat login with the token failed: the cached token is dropped so the next initChat fetches
 * a new one, and the listener hears of the failure.
 */
final class ChatLoginFailCallback implements FailCallback<BError> {
    final ChatManager chatManager;
    final String token;

    ChatLoginFailCallback(ChatManager manager, String token) {
        this.chatManager = manager;
        this.token = token;
    }

    @Override
    public void onFail(BError error) {
        TaggedLog.d("chatfirst", "login failed");
        chatManager.initializing = false;
        chatManager.loggedIn = false;
        if (token.equals(chatManager.prefs.getString("firebase_token", ""))) {
            chatManager.prefs.edit().remove("firebase_token").apply();
        }
        if (chatManager.initListener != null) {
            chatManager.initListener.onFinished();
        }
    }
}
