/*
 * Runs after the SDK reports a thread deleted and only asks the chat lists to refresh; nothing
 * about the thread itself is touched here.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.util.ForumUtils;

import org.jdeferred.DoneCallback;

/**
 * The chat SDK deleted the thread: the chat lists refresh.
 */
final class ThreadDeletedCallback implements DoneCallback<Void> {
    final ChatManager chatManager;
    final BThread thread;

    ThreadDeletedCallback(ChatManager manager, BThread thread) {
        this.chatManager = manager;
        this.thread = thread;
    }

    @Override
    public void onDone(Void result) {
        ForumUtils.notifyChatListChanged();
    }
}
