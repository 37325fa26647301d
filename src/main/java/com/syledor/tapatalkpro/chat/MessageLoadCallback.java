package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

/**
 * Receives one message read from the room, or null when it could not be read.
 */
interface MessageLoadCallback {
    void onMessageLoaded(BMessage message);
}
