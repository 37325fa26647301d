package com.syledor.tapatalkpro.push;

import android.support.v4.app.NotificationCompat;

/**
 * Receives the notification builder once NotificationTool has made it, with its icons loaded.
 */
public interface NotificationBuilderCallback {
    void onBuilt(NotificationCompat.Builder builder);
}
