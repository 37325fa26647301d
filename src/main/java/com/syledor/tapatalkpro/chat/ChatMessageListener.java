/*
 * Callback for incoming chat messages and for errors, which arrive as BError events.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.object.BError;
import com.braunster.chatsdk.dao.BMessage;

public interface ChatMessageListener {
    void onMessageReceived(BMessage message);
    void onEventReceived(BError event);
}
