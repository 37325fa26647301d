/*
 * Adds a mute button to the daily top-topic notification. The button opens the home entry screen
 * with extras naming the push kind, the notification id, and the forum, topic and title taken from
 * the push.
 */
package com.syledor.tapatalkpro.push.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

/**
 * Shows the daily top topic. Besides opening the app, the notification offers to mute these
 * picks: that opens the home screen's mute prompt (ForumDirectoryFragment reads the extras).
 */
public class TopTopicPushTask extends PushTask {

    public TopTopicPushTask(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void addActions(NotificationCompat.Builder builder, int notificationId) {
        Intent mute = new Intent(context, AccountEntryActivity.class);
        mute.putExtra("showMuteDialog", true);
        mute.putExtra("notificationType", "top_topic");
        mute.putExtra("push_notification_id", notificationId);
        mute.putExtra("notification_forum_id", intent.getStringExtra("fid"));
        mute.putExtra("notification_topic_id", intent.getStringExtra("tid"));
        mute.putExtra("notification_topic_title", intent.getStringExtra("title"));
        mute.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code notificationId + 1 keeps this PendingIntent apart from the content one
        // (code notificationId), which can target the same activity. Sharing a code would let
        // FLAG_UPDATE_CURRENT overwrite one's extras with the other's. Icon 0 gives the action no
        // icon.
        builder.addAction(0, context.getString(R.string.push_setting_unsubscribe_daily_pick),
                PendingIntent.getActivity(context, notificationId + 1, mute,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
