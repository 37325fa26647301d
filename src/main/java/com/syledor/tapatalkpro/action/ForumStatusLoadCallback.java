package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Receives the loaded ForumStatus of a forum, or the failure of loading it.
 */
public interface ForumStatusLoadCallback {
    void onForumStatus(ForumStatus forumStatus);

    default void onFailure(boolean result, String errorMsg) {
    }
}
