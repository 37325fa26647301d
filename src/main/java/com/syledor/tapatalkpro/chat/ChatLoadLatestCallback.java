package com.syledor.tapatalkpro.chat;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the first page as what 1 after senders for the latest snapshot were fetched.
 */
final class ChatLoadLatestCallback implements RefreshListener {
    final ChatLoadLatestTask task;

    ChatLoadLatestCallback(ChatLoadLatestTask chatLoadLatestTask) {
        this.task = chatLoadLatestTask;
    }

    @Override
    public final void onRefresh() {
        List messages = task.chatFragment.loadPageMessages();
        Message msg = task.chatFragment.uiHandler.obtainMessage();
        msg.what = 1;
        ArrayList<ChatItem> old = new ArrayList();
        // Null or empty results become an empty list, since the handler reads its size.
        msg.obj = (messages != null && messages.size() > 0) ? task.chatFragment.messageAdapter.convertMessages(messages) : old;
        task.chatFragment.uiHandler.sendMessage(msg);
    }

    @Override
    public final void onRefreshed() {
    }
}
