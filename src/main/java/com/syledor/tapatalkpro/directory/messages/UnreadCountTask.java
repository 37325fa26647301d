package com.syledor.tapatalkpro.directory.messages;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Counts the unread inbox rows (new conversation posts, unread private messages and chat rooms)
 * and shows the count on the home screen's messages tab.
 */
final class UnreadCountTask implements Runnable {
    private WeakReference<AccountEntryActivity> activityRef;

    UnreadCountTask(AccountEntryActivity activity) {
        this.activityRef = new WeakReference<AccountEntryActivity>(activity);
    }

    @Override
    public final void run() {
        if (activityRef.get() != null) {
            updateCounts(DaoManager.getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.Type.in(0, 1, 2)).list());
        }
    }

    final void updateCounts(List list) {
        int count = 0;
        for (Object o : list) {
            CachedMessage cached = (CachedMessage) o;
            int type = cached.getType().intValue();
            if ((type == 0 && Boolean.TRUE.equals(cached.isNewPost()))
                    || (type == 1 && cached.getUnreadCount().intValue() != 0)
                    || (type == 2 && Boolean.TRUE.equals(cached.isUnread()))) {
                count++;
            }
        }
        final int unread = count;
        final AccountEntryActivity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setTabCount(2, unread);
                }
            });
        }
    }
}
