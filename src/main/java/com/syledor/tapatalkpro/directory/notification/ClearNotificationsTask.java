/*
 * Deletes the stored push notifications of the blog, newtopic, sub and chat_summary types and
 * cancels their system notifications, then cancels the message notification on the main thread
 * after 100 ms. It runs as a chat task, and NotificationTabFragment submits it whenever the
 * subscription tab is shown. It stops early if the subscription fragment or that fragment's
 * activity is gone. It also leaves the NotificationManager it fetched on the fragment.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.chat.task.BaseChatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ClearNotificationsTask extends BaseChatTask {
    /**
     * Weak, so a queued task does not keep the fragment from being garbage-collected; each use
     * re-reads get().
     */
    WeakReference<SubscriptionFragment> fragmentRef;

    @SuppressWarnings("WeakerAccess")
    public ClearNotificationsTask(SubscriptionFragment fragment, int typeInt) {
        super(2);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void run() {
        super.run();
        if (fragmentRef.get() == null || fragmentRef.get().activity == null)
            return;

        PushNotificationDao notificationDao = DaoManager.getPushNotificationDao();

        ArrayList<String> filters = new ArrayList<String>();
        filters.add("blog");
        filters.add("newtopic");
        filters.add("sub");
        filters.add("chat_summary");

        // The list may be null, which the loop below treats as nothing to clear.
        ArrayList<PushNotification> list = (ArrayList<PushNotification>) notificationDao.findByTypes(filters);

        final NotificationManager notificationManager = (NotificationManager) fragmentRef.get().activity.getSystemService(Context.NOTIFICATION_SERVICE);
        fragmentRef.get().notificationManager = notificationManager;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PushNotification pushNotification = list.get(i);
                // the notification id is the hash of this key
                String keyId = pushNotification.getForum_chat_id()
                        + pushNotification.getDid()
                        + pushNotification.getPid()
                        + pushNotification.getType();
                fragmentRef.get().notificationManager.cancel(keyId.hashCode());

                // Each row is deleted right after its notification is cancelled, so a second run
                // finds nothing left to clear.
                notificationDao.deleteByKey(pushNotification.getId());
            }
        }

        final String MESSAGEKEYID = "message_keyid";
        // The message notification is cancelled 100 ms later on the main thread, through the
        // manager fetched above, so it is cancelled even if the fragment is gone by then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(MESSAGEKEYID.hashCode());
            }
        }, 100);

    }
}
