package com.syledor.tapatalkpro.adapter.forum.conversation;

/**
 * Told when an action on a conversation (leaving it) has been answered by the forum.
 */
public interface ConversationActionCallback {
    default void onConversationActionDone(boolean success) {
    }
}
