package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The app's network adapter for the chat SDK: the SDK's realtime-database adapter, made with the
 * application context, writing rooms where the app reads them.
 */
public final class ChatNetworkAdapter extends com.braunster.chatsdk.network.AbstractNetworkAdapter {

    public ChatNetworkAdapter(Context context) {
        super(context);
    }

    /** Rooms live where the chat screens read them (FirebaseRefs). */
    @Override
    public DatabaseReference getThreadRef(BThread thread) {
        return FirebaseRefs.threadRef(thread.getEntityID(), thread.getType());
    }

    /** The signed-in user's entry in the realtime database, or null before chat sign-in. */
    public DatabaseReference getConnection() {
        String userId = getCurrentUserEntityId();
        return userId == null ? null : FirebaseDatabase.getInstance().getReference("users").child(userId);
    }
}
