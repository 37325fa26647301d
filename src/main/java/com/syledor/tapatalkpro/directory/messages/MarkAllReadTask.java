package com.syledor.tapatalkpro.directory.messages;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.ForumUrls;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Marks every inbox row read (chat rooms also on the chat server), then closes the progress
 * dialog and redraws the inbox.
 */
final class MarkAllReadTask implements Runnable {
    private WeakReference<InboxFragment> fragmentRef;

    MarkAllReadTask(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    public final void run() {
        final InboxFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.activity == null) {
            return;
        }
        List<CachedMessage> list = DaoManager.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.Type.in(0, 1, 2)).list();
        for (CachedMessage cached : list) {
            if (cached.getType().intValue() == 2 && Boolean.TRUE.equals(cached.isUnread())) {
                new HttpTask(fragment.activity).request(ForumUrls.getMarkRoomReadUrl(fragment.activity, cached.getMessageId()), null);
            }
            cached.setNewPost(Boolean.valueOf(false));
            cached.setUnreadCount(Integer.valueOf(0));
            cached.setUnread(Boolean.valueOf(false));
        }
        DaoManager.getMessageDao().insertOrReplaceInTx(list);
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.loadingDialog.dismiss();
                fragment.loadMessagesInBackground();
                fragment.startBackgroundSync();
            }
        });
    }
}
