package com.syledor.tapatalkpro.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Readies the app for posting push notifications: from Android 8 on, a notification is shown only
 * on a channel, so the channel NotificationTool posts on is made here.
 */
public class PushInitializer {
    public static final String CHANNEL_ID = "push";

    public PushInitializer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = TapatalkApp.getContext();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
