/*
 * Runs after the user fetch that ChatLoadFirstTask starts: it rereads the stored page and posts it
 * to the fragment's UI handler as message 1, either converted to chat items or as an empty list
 * when the page is null or empty.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class ChatLoadFirstCallback implements RefreshListener {
    final ChatLoadFirstTask task;

    ChatLoadFirstCallback(ChatLoadFirstTask chatLoadFirstTask) {
        this.task = chatLoadFirstTask;
    }

    @Override
    public final void onRefresh() {
        List messages = task.chatFragment.loadPageMessages();
        Message msg = task.chatFragment.uiHandler.obtainMessage();
        msg.what = 1;
        ArrayList<ChatItem> old = new ArrayList();
        msg.obj = (messages != null && messages.size() > 0 ? task.chatFragment.messageAdapter.convertMessages(messages) : old);
        task.chatFragment.uiHandler.sendMessage(msg);
    }

    @Override
    public final void onRefreshed() {
    }
}
