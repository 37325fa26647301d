package com.syledor.tapatalkpro.directory.messages;

import com.syledor.tapatalkpro.chat.ChatStateListener;

import java.lang.ref.WeakReference;

/**
 * After the chat login of the inbox, fetches the user's chat rooms; a failed login lets a later
 * fetch try again.
 */
final class ChatLoginCallback implements ChatStateListener {
    private WeakReference<InboxFragment> fragmentRef;

    ChatLoginCallback(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    public final void onStarted() {
        if (fragmentRef.get() != null) {
            fragmentRef.get().fetchFirebaseRooms();
        }
    }

    @Override
    public final void onFinished() {
        if (fragmentRef.get() != null) {
            fragmentRef.get().chatFetching = false;
        }
    }
}
