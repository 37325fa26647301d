/*
 * Receives Firebase data messages and routes each one by its "type" value. The data map is copied
 * into Intent extras and the receive time is stored in shared preferences. While the push flag is
 * still set, a push clears that flag and raises a stored push level. Notification types go to
 * PushNotificationHandler when notifications are enabled for the current account. Otherwise a
 * non-empty "location" sends the message to PushTask, and "sync", "activation" and "top_topic"
 * each start their own work, while messages with no data entries do nothing.
 */
package com.syledor.tapatalkpro.fcm;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syledor.tapatalkpro.action.LocationReporter;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.push.PushInitializer;
import com.syledor.tapatalkpro.push.notify.PushNotificationHandler;
import com.syledor.tapatalkpro.push.task.ActivationPushTask;
import com.syledor.tapatalkpro.push.task.PushTask;
import com.syledor.tapatalkpro.push.task.TopTopicPushTask;
import com.syledor.tapatalkpro.settings.LedSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.Map;

public class TkFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        new StringBuilder("onMessageReceived: From: ").append(remoteMessage.getFrom());
        Map<String, String> gcmMessage = remoteMessage.getData();
        // A null or empty data map skips all processing, including the receive-time write.
        if (gcmMessage != null && gcmMessage.size() > 0) {
            // The Intent is only a carrier: every data entry becomes a string extra, so the tasks
            // below read the message by the same keys.
            Intent intent = new Intent();
            for(Map.Entry<String, String> entry : gcmMessage.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            new PushInitializer();
            PrefsUtil.getPrefs(this).edit().putLong("latest_receive_push_time", System.currentTimeMillis()).commit();
            SharedPreferences prefs = PrefsUtil.getPrefs(this);
            // The flag defaults to true, so the first push ever received enters this block;
            // writing false keeps later pushes out of it until the flag is set to true again.
            if (prefs.getBoolean(PrefsUtil.PREF_PUSH_FLAG, true)) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean(PrefsUtil.PREF_PUSH_FLAG, false);
                int level = prefs.getInt(PrefsUtil.PREF_PUSH_LEVEL, 1);
                // raise the level by 10, capped below 30
                if (level < 30) {
                    // Example: level 1 becomes 11, 15 becomes 25, 22 becomes 29, and a level of 30
                    // or more is left unchanged.
                    if (level + 10 >= 30) {
                        ed.putInt(PrefsUtil.PREF_PUSH_LEVEL, 29);
                    } else {
                        ed.putInt(PrefsUtil.PREF_PUSH_LEVEL, level + 10);
                    }
                }
                ed.commit();
            }
            String location = intent.getExtras().getString("location");
            String type = intent.getExtras().getString("type");
            String subType = intent.getStringExtra("sub_type");
            // The type is compared case-sensitively and the sub_type case-insensitively; both
            // remaps turn ttchat messages into types that the notification check below accepts.
            if ("ttchat".equals(type) && "chat_like".equalsIgnoreCase(subType)) {
                type = "ttchat_like_PIC";
            }

            if ("ttchat".equals(type) && "chat_mention".equalsIgnoreCase(subType)) {
                type = "chat_mention";
            }

            if ("tag".equals(type) || "quote".equals(type) || "like".equals(type) ||
                    "thank".equals(type) || "ttchat".equals(type) || "pm".equals(type) ||
                    "conv".equals(type) || "sub".equals(type) || "newtopic".equals(type) ||
                    "ttchat_like_PIC".equals(type) || "chat_mention".equals(type) ||
                    "follow".equals(type) || "chat_summary".equals(type) || "follows_tt_topic".equals(type)
                    || "follows_topic".equals(type)) {
                PrefsUtil.getPrefs(this).getBoolean("NT_ALL", true);
                StringUtil.prepare();
                int uid = new FollowChecker().getCurrentAccount(this).getId().intValue();
                // When notifications are off for this account the message is not dropped; it falls
                // through to the location and type checks below.
                if (LedSettings.isNotificationEnabled(this, uid)) {
                    StringUtil.prepare();
                    new PushNotificationHandler(this, type, intent).process();
                    return;
                }
            }

            // A non-empty location takes priority over every type tested after it.
            if (!StringUtil.isEmpty(location)) {
                new PushTask(this, intent).execute();
                return;
            } else if ("sync".equals(type)) {
                new LocationReporter(this).report();
                new AdLoader(this).load();
                return;
            } else if ("activation".equals(type)) {
                new ActivationPushTask().execute(this, intent);
            } else if ("top_topic".equals(type)) {
                if (ThemeSettings.isTopTopicEnabled(this)) {
                    new TopTopicPushTask(this, intent).execute();
                }

                return;
            }
        }
    }
}
