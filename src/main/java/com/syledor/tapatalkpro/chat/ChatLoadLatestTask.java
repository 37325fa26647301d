/*
 * Stores the messages from a Firebase data snapshot for the fragment's thread, then shows the
 * stored page. Each child becomes a message that is marked read, attached to the thread and saved;
 * messages with status 1, or dated before the thread's clear time, are deleted again. Senders with
 * no name are collected and fetched in one call, and ChatLoadLatestCallback then posts the page.
 * When there is no one to fetch, the page is posted here as UI message 1. The first child's time
 * is saved per thread for ChatLoadFirstTask.
 */
package com.syledor.tapatalkpro.chat;

import android.content.SharedPreferences;
import android.os.Message;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tapatalkpro.chat.task.BaseChatTask;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.TaggedLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class ChatLoadLatestTask extends BaseChatTask {
    final ChatFragment chatFragment;
    /**
     * The snapshot is held weakly, so it may be reclaimed before the task runs; run then returns
     * without doing anything.
     */
    WeakReference<DataSnapshot> snapshotRef;

    public ChatLoadLatestTask(ChatFragment chatFragment, int n, DataSnapshot snapshot) {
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
        boolean hasData = false;
        // This is reset for every batch. ChatLoadFirstTask sets it again when a stored message
        // matches the saved time.
        chatFragment.reachedOldest = false;
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            MessageWrapper wrapper = MessageWrapper.fromSnapshot(child, child.getKey());
            if (!hasData) {
                // remember the time of the first message received for this thread
                long latest = wrapper.getMessage().getDate().getTime();
                SharedPreferences s = PrefsUtil.getPrefs(chatFragment.hostActivity);
                // This is the same key that ChatLoadFirstTask reads, so both tasks agree per
                // thread entity id.
                String tag = "loadfirstchat_" + chatFragment.thread.getEntityID();
                s.edit().putLong(tag, latest).apply();
                hasData = true;
            }
            wrapper.prepare(0);
            // Messages without a sender are neither saved nor checked against the clear time.
            if (wrapper.getMessage().getSender() == null) {
                continue;
            }
            if (StringUtil.isEmpty(wrapper.getMessage().getSender().getName())) {
                // The HashSet keeps each sender id only once, however many messages that sender
                // has.
                users.add(wrapper.getMessage().getSender().getEntityID());
            }
            wrapper.getMessage().setIsRead(true);
            wrapper.getMessage().setThread(chatFragment.thread);
            DaoCore.updateEntity((Entity) wrapper.getMessage());
            if (wrapper.getMessage().getStatus() == 1) {
                DaoCore.deleteEntity((Entity) wrapper.getMessage());
            }
            // Messages older than the clear time are removed again, and the scan goes on to the
            // newer ones.
            if (chatFragment.thread.getClearTime() != null && wrapper.getMessage().getDate().getTime() < chatFragment.thread.getClearTime().getTime()) {
                DaoCore.deleteEntity((Entity) wrapper.getMessage());
                continue;
            }
        }
        if (users.size() > 0) {
            StringBuilder str = new StringBuilder();
            for (String id : users) {
                str.append(id).append(",");
            }
            // Removes the trailing comma; for example, ids a and b give "a,b". The set is
            // non-empty here, so a comma always exists.
            str.deleteCharAt(str.lastIndexOf(","));
            ChatManager.getInstance().fetchUserDetails(str.toString(), new ChatLoadLatestCallback(this));
            // The task returns here because the callback posts the page once the user details
            // arrive.
            return;
        }
        List list = null;
        // With no children no page is read and an empty list is posted. The handler still clears
        // loadingMore for it.
        if (hasData) {
            list = chatFragment.loadPageMessages();
        }
        Message msg = chatFragment.uiHandler.obtainMessage();
        msg.what = 1;
        ArrayList<ChatItem> old = new ArrayList();
        msg.obj = (list != null && list.size() > 0) ? chatFragment.messageAdapter.convertMessages(list) : old;
        chatFragment.uiHandler.sendMessage(msg);
    }
}
