/*
 * Holds one page of notifications and the unread count, both filled in by the caller.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the user's notifications.
 */
public class Notification implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Created here and given no setter: callers add to the returned list, which is never null.
     */
    private ArrayList<NotificationData> notificationList = new ArrayList<NotificationData>();
    private int unreadCount;

    public ArrayList<NotificationData> getNotificationList() {
        return notificationList;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
