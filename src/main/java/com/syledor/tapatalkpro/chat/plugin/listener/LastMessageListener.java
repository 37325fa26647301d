package com.syledor.tapatalkpro.chat.plugin.listener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.util.ForumUtils;

/**
 * Watches the user's lastMessage node and tells the chat lists to refresh when it changes.
 */
public final class LastMessageListener implements ValueEventListener {

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            ForumUtils.notifyChatListChanged();
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
