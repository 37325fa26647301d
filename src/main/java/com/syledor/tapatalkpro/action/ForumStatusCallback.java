package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Gets the forum status a ForumStatusChecker loaded, or why it could not be loaded.
 */
public interface ForumStatusCallback {

    void onSuccess(ForumStatus forumStatus);

    void onError(boolean isOffline, String errorMsg);
}
