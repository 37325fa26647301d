/*
 * Saves a batch of older messages from a Firebase snapshot into the local store for the fragment's
 * thread, then has the message list rebuilt. Each message is marked read and linked to the thread
 * before it is saved; those with status 1, or dated before the thread's clear time, are deleted
 * again. Nameless senders are fetched in one comma-joined call, and ChatLoadMoreCallback finishes
 * the job. Otherwise the task reloads threadMessages itself and posts UI message 0.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Message;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tapatalkpro.chat.task.BaseChatTask;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.TaggedLog;

import java.lang.ref.WeakReference;
import java.util.HashSet;

final class ChatLoadMoreTask extends BaseChatTask {
    final ChatFragment chatFragment;
    /**
     * The snapshot is held weakly, so run returns early if it has been reclaimed.
     */
    WeakReference<DataSnapshot> snapshotRef;

    public ChatLoadMoreTask(ChatFragment chatFragment, int n, DataSnapshot snapshot) {
        super(5);
        this.chatFragment = chatFragment;
        this.snapshotRef = new WeakReference<DataSnapshot>(snapshot);
    }

    @Override
    public final void run() {
        super.run();
        if (snapshotRef == null || snapshotRef.get() == null) {
            return;
        }
        DataSnapshot dataSnapshot = snapshotRef.get();
        TaggedLog.d("firebase", "loadmore data callback");
        HashSet<String> users = new HashSet();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            MessageWrapper wrapper = MessageWrapper.fromSnapshot(child, child.getKey());
            wrapper.prepare(0);
            if (wrapper.getMessage().getSender() == null) {
                continue;
            }
            if (StringUtil.isEmpty(wrapper.getMessage().getSender().getName())) {
                users.add(wrapper.getMessage().getSender().getEntityID());
            }
            wrapper.getMessage().setIsRead(true);
            wrapper.getMessage().setThread(chatFragment.thread);
            // The message is saved before the status and clear-time checks, so a rejected message
            // is written first and then deleted.
            DaoCore.updateEntity((Entity) wrapper.getMessage());
            if (wrapper.getMessage().getStatus() == 1) {
                DaoCore.deleteEntity((Entity) wrapper.getMessage());
            }
            // messages older than the thread's clear time are dropped
            if (chatFragment.thread.getClearTime() != null && wrapper.getMessage().getDate().getTime() < chatFragment.thread.getClearTime().getTime()) {
                DaoCore.deleteEntity((Entity) wrapper.getMessage());
                continue;
            }
        }
        if (users.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String id : users) {
                stringBuilder.append(id).append(",");
            }
            // Strips the final comma so the ids join as "a,b,c".
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
            ChatManager.getInstance().fetchUserByEntityId(stringBuilder.toString(), new ChatLoadMoreCallback(this));
            return;
        }
        // The result replaces threadMessages as a whole, and the handler's case 0 reads it when
        // the message arrives.
        chatFragment.threadMessages = BThread.getMessagesForThreadForEntityID(chatFragment.thread.getEntityID(), 0L, 0);
        Message msg = chatFragment.uiHandler.obtainMessage();
        msg.what = 0;
        chatFragment.uiHandler.sendMessage(msg);
    }
}
