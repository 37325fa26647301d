/*
 * Reports the outcome of the chat login to a ChatFragment that is held weakly, so a fragment that
 * is gone is skipped. onStarted logs success, loads the thread, enables the send button and
 * notifies ForumUtils. onFinished logs failure and shows the connection-failed snackbar.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tools.TaggedLog;

import java.lang.ref.WeakReference;

final class FirebaseLoginCallback implements ChatStateListener {
    private WeakReference<ChatFragment> chatRef;

    FirebaseLoginCallback(ChatFragment fragment) {
        this.chatRef = new WeakReference<ChatFragment>(fragment);
    }

    @Override
    public final void onStarted() {
        TaggedLog.d("chat_push", "firebase login suceess:  ");
        if (chatRef != null && chatRef.get() != null) {
            ((ChatFragment) chatRef.get()).loadThread();
            ((ChatFragment) chatRef.get()).sendButton.setEnabled(true);
            ForumUtils.onChatLoggedIn();
        }
    }

    @Override
    public final void onFinished() {
        TaggedLog.d("chat_push", "firebase login failed:  ");
        if (this.chatRef != null && this.chatRef.get() != null) {
            ((ChatFragment) this.chatRef.get()).showConnectFailedSnackbar();
        }
    }
}
