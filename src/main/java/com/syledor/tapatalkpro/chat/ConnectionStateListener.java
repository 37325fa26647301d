/*
 * Mirrors the realtime database's connection flag into a ChatManager field, which reads false
 * after a cancelled listen.
 */
package com.syledor.tapatalkpro.chat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Follows the realtime connection state (.info/connected) into ChatManager.isConnected().
 */
final class ConnectionStateListener implements ValueEventListener {
    final ChatManager chatManager;

    ConnectionStateListener(ChatManager manager) {
        this.chatManager = manager;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Only Boolean.TRUE matches, so a missing or non-boolean value also counts as
        // disconnected.
        chatManager.connected = Boolean.TRUE.equals(snapshot.getValue());
    }

    @Override
    public void onCancelled(DatabaseError error) {
        chatManager.connected = false;
    }
}
