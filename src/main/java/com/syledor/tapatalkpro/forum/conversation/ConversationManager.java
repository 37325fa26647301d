package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.HashMap;

/**
 * Keeps the loaded ForumStatus of each forum by its id, so screens opened later for the same
 * forum reuse the signed-in state.
 */
public final class ConversationManager {
    private static ConversationManager instance;
    private final HashMap<Integer, ForumStatus> forumStatuses = new HashMap<Integer, ForumStatus>();

    public static synchronized ConversationManager getInstance() {
        if (instance == null)
            instance = new ConversationManager();
        return instance;
    }

    public final ForumStatus getForumStatus(int forumId) {
        return forumStatuses.get(forumId);
    }

    public final void setForumStatus(ForumStatus forumStatus) {
        if (forumStatus != null)
            forumStatuses.put(forumStatus.getId(), forumStatus);
    }
}
