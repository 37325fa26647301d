package com.syledor.tapatalkpro.action.forumpm;

/**
 * Receives a page of conversations: first the cached page (onConversationsLoading), when there is
 * one, then the forum's answer.
 */
public interface ConversationListListener {
    void onError(String errorMessage);

    void onConversationsLoading(ConversationListBean result);

    void onConversationsLoaded(ConversationListBean result);
}
