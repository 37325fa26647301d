/*
 * Stores each message of a page read from the room's database as read and linked to the given
 * thread; nothing is handed back, so callers see the page only through the local store.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;

/**
 * A page read by loadMessages: each message is stored as read in the thread.
 */
final class MessagePageListener implements ValueEventListener {
    final ChatManager chatManager;
    final BThread thread;

    MessagePageListener(ChatManager manager, BThread thread) {
        this.chatManager = manager;
        this.thread = thread;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // An empty page leaves the store untouched; each child is parsed with its own key.
        for (DataSnapshot child : snapshot.getChildren()) {
            MessageWrapper wrapper = MessageWrapper.fromSnapshot(child, child.getKey());
            wrapper.prepare(0);
            BMessage message = wrapper.getMessage();
            message.setIsRead(true);
            message.setThread(thread);
            DaoCore.updateEntity(message);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
