/*
 * Stand-in for the chat SDK's message event (com.braunster.chatsdk.network.events): told of each
 * message that arrives in one thread, under a tag it can be removed by.
 */
package com.braunster.chatsdk.network.events;

import com.braunster.chatsdk.dao.BMessage;

public abstract class MessageEventListener {
    private final String tag;
    private final String threadEntityId;

    public MessageEventListener(String tag, String threadEntityId) {
        this.tag = tag;
        this.threadEntityId = threadEntityId;
    }

    public String getTag() {
        return tag;
    }

    public String getThreadEntityId() {
        return threadEntityId;
    }

    /** Called on the main thread with a message that arrived from another user. */
    public abstract boolean onMessageReceived(BMessage message);
}
