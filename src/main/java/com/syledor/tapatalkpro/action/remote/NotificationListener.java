/*
 * Receives search results as one Notification object per call.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.Notification;

/**
 * Gets the notifications NotificationLoader.searchNotifications found.
 */
public interface NotificationListener {

    void onNotificationLoaded(Notification notification);
}
