package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.cache.CachedMessage;

import java.util.HashMap;

/**
 * Receives the room summaries from list_room by room id, or null when the list could not be read.
 */
public interface RoomListCallback {
    void onRoomsLoaded(HashMap<String, CachedMessage> messages);
}
