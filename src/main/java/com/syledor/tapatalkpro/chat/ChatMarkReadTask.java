/*
 * Marks each unread message of the fragment's thread as read and saves it. Nothing happens when
 * the thread or its unread list is null.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.task.BaseChatTask;

final class ChatMarkReadTask extends BaseChatTask {
    final ChatFragment chatFragment;

    public ChatMarkReadTask(ChatFragment chatFragment, int n) {
        super(4);
        this.chatFragment = chatFragment;
    }

    @Override
    public final void run() {
        super.run();
        if (chatFragment.thread != null && chatFragment.thread.getUnReadMessages() != null) {
            for (BMessage m : chatFragment.thread.getUnReadMessages()) {
                m.setIsRead(true);
                DaoCore.updateEntity(m);
            }
        }
    }
}
