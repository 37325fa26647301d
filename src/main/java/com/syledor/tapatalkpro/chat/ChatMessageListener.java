package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.b.a;
import com.braunster.chatsdk.dao.BMessage;

/**
 * Receives new chat messages and separate chat events.
 */
public interface ChatMessageListener {
    void onMessageReceived(BMessage message);
    void onEventReceived(a event);
}
