package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.ForumInitiateData;

/**
 * Gets a forum's start data (NotificationLoader.initiateForum), or null when it failed.
 */
public interface ForumInitiateListener {

    void onForumInitiated(ForumInitiateData data);
}
