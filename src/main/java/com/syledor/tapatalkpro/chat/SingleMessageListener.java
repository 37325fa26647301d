/*
 * Turns one database read into a single callback call: a present node is parsed, saved to the
 * local store and passed on, and anything else reaches the callback as null.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;

/**
 * One message read for listenForMessage: it is stored and handed on, or null when it does not
 * exist or cannot be read.
 */
final class SingleMessageListener implements ValueEventListener {
    final ChatManager chatManager;
    final MessageLoadCallback callback;

    SingleMessageListener(ChatManager manager, MessageLoadCallback callback) {
        this.chatManager = manager;
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A node that does not exist and a cancelled read both give null, so the callback cannot
        // tell them apart.
        if (!snapshot.exists()) {
            callback.onMessageLoaded(null);
            return;
        }
        MessageWrapper wrapper = MessageWrapper.fromSnapshot(snapshot, snapshot.getKey());
        wrapper.prepare(0);
        BMessage message = wrapper.getMessage();
        // Saved before the callback runs, so the callback finds the message already in the store.
        DaoCore.updateEntity(message);
        callback.onMessageLoaded(message);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        callback.onMessageLoaded(null);
    }
}
