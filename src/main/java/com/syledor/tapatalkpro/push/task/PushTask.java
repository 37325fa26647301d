/*
 * Turns a push intent into a posted notification. execute picks a title, falling back to the app
 * name, and text from "msg" or else "alert". It then asks NotificationTool to build the
 * notification with the push's icon. In the callback it adds the tap target from buildTarget and
 * any actions from addActions, then posts. Subclasses change only those two hooks.
 */
package com.syledor.tapatalkpro.push.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.NotificationBuilderCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Shows a push that carries a "location": its title and message, and a tap opens that location.
 * A push with no location opens the home screen.
 */
public class PushTask {
    protected final Context context;
    protected final Intent intent;

    public PushTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void execute() {
        String title = intent.getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        String text = intent.getStringExtra("msg");
        if (StringUtil.isEmpty(text)) {
            text = intent.getStringExtra("alert");
        }
        // A push with the same title, text and type gets the same id and replaces the earlier
        // notification. Missing parts join as "null", so title "A" with no text or type hashes
        // "Anullnull". The id is also the PendingIntent request code.
        final int notificationId = (title + text + intent.getStringExtra("type")).hashCode();
        final NotificationTool tool = new NotificationTool(context);
        tool.showNotification(intent.getStringExtra("icon_url"), title, text, null, new NotificationBuilderCallback() {
            @Override
            public void onBuilt(NotificationCompat.Builder builder) {
                // A null builder means nothing is posted.
                if (builder != null) {
                    builder.setContentIntent(PendingIntent.getActivity(context, notificationId,
                            buildTarget(notificationId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    addActions(builder, notificationId);
                    tool.postNotification(notificationId, builder.build());
                }
            }
        }, intent);
    }

    /** The screen a tap on the notification opens. */
    protected Intent buildTarget(int notificationId) {
        String location = intent.getStringExtra("location");
        Intent target;
        // Without a location, a tap opens the home entry screen; otherwise it views the location's
        // URI.
        if (StringUtil.isEmpty(location)) {
            target = new Intent(context, AccountEntryActivity.class);
        } else {
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
        }
        target.putExtra("isFromPush", true);
        target.putExtra("push_notification_id", notificationId);
        // Needed because the activity is started from a notification rather than from an
        // activity's own task.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return target;
    }

    /**
     * Adds no buttons here; TopTopicPushTask overrides it.
     */
    protected void addActions(NotificationCompat.Builder builder, int notificationId) {
    }
}
