/*
 * Callback through which the notification adapter reports row taps and long presses.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;

public interface NotificationClickListener {
    void onItemClick(NotificationData data, int position);

    void onItemLongClick(NotificationData data, String filterType);
}
