/*
 * Runs after the user fetch that ChatLoadMoreTask starts: it rereads the thread's stored messages
 * into threadMessages and posts UI message 0 so the handler rebuilds the list. The toggle flag is
 * ignored.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Message;

import com.braunster.chatsdk.dao.BThread;

final class ChatLoadMoreCallback implements ToggleListener {
    final ChatLoadMoreTask task;

    ChatLoadMoreCallback(ChatLoadMoreTask loadMoreTask) {
        this.task = loadMoreTask;
    }

    @Override
    public final void onToggle(boolean b) {
        task.chatFragment.threadMessages = BThread.getMessagesForThreadForEntityID(task.chatFragment.thread.getEntityID(), 0L, 0);
        Message msg = task.chatFragment.uiHandler.obtainMessage();
        msg.what = 0;
        task.chatFragment.uiHandler.sendMessage(msg);
    }
}
