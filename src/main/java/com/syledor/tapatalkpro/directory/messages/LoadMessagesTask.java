package com.syledor.tapatalkpro.directory.messages;

import android.os.Message;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the inbox rows off the main thread: the chat rooms fetched last are stored first, then
 * the user's conversations, private messages and rooms come back newest first: 20 rows, or as many
 * as the pages loaded so far.
 */
final class LoadMessagesTask implements Runnable {
    private WeakReference<InboxFragment> fragmentRef;
    /** The room rows, copied on the main thread, where the fragment's roomCache changes. */
    private final List<CachedMessage> rooms;

    LoadMessagesTask(InboxFragment fragment, List<CachedMessage> rooms) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
        this.rooms = rooms;
    }

    @Override
    public final void run() {
        InboxFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.activity == null) {
            return;
        }
        fragment.listLoaded = true;
        if (!rooms.isEmpty()) {
            DaoManager.getMessageDao().insertOrReplaceInTx(rooms);
        }
        List<CachedMessage> list = DaoManager.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.Type.in(0, 1, 2))
                .orderDesc(MessageDao.Properties.Timestamp)
                .limit(fragment.offset == 0 ? 20 : fragment.offset).list();
        ArrayList<CachedMessage> rows = new ArrayList<CachedMessage>();
        for (CachedMessage cached : list) {
            // A room the user hid (userHide 2) and deleted is left out.
            if (cached.getType().intValue() != 2 || !Boolean.TRUE.equals(cached.isDeleted())) {
                rows.add(cached);
            }
        }
        Message message = new Message();
        message.what = 1;
        message.obj = rows;
        fragment.handler.sendMessage(message);
    }
}
