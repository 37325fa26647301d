package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

/**
 * Result of sending a media message.
 */
interface MessageSendListener {
    void onSuccess(BMessage message);

    void onFailure(BMessage message, com.braunster.chatsdk.object.BError error);
}
