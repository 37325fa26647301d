package com.syledor.tapatalkpro.chat;

import android.AndroidExecutionScope;
import android.a;

import com.syledor.tools.DebugLog2;

/**
 * Success callback for the Firebase token login. Its a() method asks for delivery on a background
 * thread.
 */
final class ae$10 implements a<Object> {
    ae$10(ChatManager manager){
        chatManager=manager;
    }

    final ChatManager chatManager;

    @Override
    public AndroidExecutionScope a() {
        return AndroidExecutionScope.BACKGROUND;
    }

    @Override
    public void onDone(Object o) {
        DebugLog2.d("chatfirst", "login success");
        // Clears initializing so a later initChat can run again, and marks the manager as logged
        // in before the connection listener is attached.
        chatManager.initializing = false;
        chatManager.loggedIn = true;
        com.google.firebase.database.g.a().a("https://chat-db.example" +
                "/.info/connected").a(new ae$11(chatManager));

        if (chatManager.initListener != null) {
            chatManager.initListener.onInitSuccess();
        }
    }
}
