/*
 * A service that stays registered with SsoManager from creation to destruction. Each start command
 * passes one forum and its two flags into SsoManager's queue, and the manager's onQueueEmpty
 * callback stops the service.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Hands the forums SsoManager.launchSsoService names to the SSO queue, and stops once the queue
 * is empty.
 */
public class SsoTaskService extends Service implements SsoListener {
    public static final String EXTRA_FORUM = "sso_forum";
    public static final String EXTRA_CHECK = "sso_check";
    public static final String EXTRA_SILENT = "sso_silent";

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with removeListener in onDestroy, so the manager stops calling this service once
        // it is gone.
        SsoManager.getInstance().addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents and extras that are not a TapatalkForum are ignored.
        if (intent != null && intent.getSerializableExtra(EXTRA_FORUM) instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) intent.getSerializableExtra(EXTRA_FORUM);
            // Flags missing from the intent count as false.
            SsoManager.getInstance().enqueueForum(this, forum, intent.getBooleanExtra(EXTRA_CHECK, false),
                    intent.getBooleanExtra(EXTRA_SILENT, false));
        }
        // If the system kills the service, it is not recreated just to run without a command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        SsoManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onForumSsoDone(TapatalkForum tapatalkForum, ForumStatus forumStatus) {
    }

    @Override
    public void onQueueEmpty() {
        stopSelf();
    }
}
