/*
 * Handles a successful chat login. It flips the manager from initializing to logged in, starts
 * watching the Firebase connection state, and only then reports the start to whoever asked for the
 * init.
 */
package com.syledor.tapatalkpro.chat;

import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

import com.syledor.tools.TaggedLog;

/**
 * Success callback for the Firebase token login. Its getExecutionScope() asks for delivery on a background
 * thread.
 */
final class ChatLoginDoneCallback implements AndroidDoneCallback<Object> {
    ChatLoginDoneCallback(ChatManager manager){
        chatManager=manager;
    }

    final ChatManager chatManager;

    @Override
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.BACKGROUND;
    }

    @Override
    public void onDone(Object o) {
        TaggedLog.d("chatfirst", "login success");
        // The manager's initializing guard in initChat is released here, so a later initChat call
        // can run again.
        chatManager.initializing = false;
        chatManager.loggedIn = true;
        // The listener stays attached for the life of the app, so connection changes keep reaching
        // the manager after this callback returns.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example" +
                "/.info/connected").addValueEventListener(new ConnectionStateListener(chatManager));

        if (chatManager.initListener != null) {
            chatManager.initListener.onStarted();
        }
    }
}
