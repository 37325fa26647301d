package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Locations of chat rooms in the realtime database. Every room, whatever its type, lives at
 * threads/&lt;room id&gt;, with its messages under "messages" and its members under "users".
 */
public final class FirebaseRefs {

    public static DatabaseReference threadRef(String entityId, String type) {
        return FirebaseDatabase.getInstance().getReference("threads").child(entityId);
    }
}
