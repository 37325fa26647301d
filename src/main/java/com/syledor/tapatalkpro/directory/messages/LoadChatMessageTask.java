package com.syledor.tapatalkpro.directory.messages;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Makes or refreshes the inbox row of the room a new chat message belongs to, then reloads the
 * inbox.
 */
final class LoadChatMessageTask extends AsyncTask<BMessage, Void, Boolean> {
    private WeakReference<InboxFragment> fragmentRef;

    LoadChatMessageTask(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    protected final Boolean doInBackground(BMessage... messages) {
        InboxFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.activity == null) {
            return false;
        }
        for (BMessage message : messages) {
            String roomId = message.getThread().getEntityID();
            CachedMessage cached = fragment.buildChatItem(message.getThread(), message);
            // The room's row is reused, as the room list sync (ChatRoomLoader) does.
            cached.setRoomId(roomId);
            cached.setConversationId(roomId);
            List<CachedMessage> rows = DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.Type.eq(2),
                    MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.RoomId.eq(roomId),
                    MessageDao.Properties.OwnerId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.ConversationId.eq(roomId)).list();
            if (!rows.isEmpty()) {
                cached.setId(rows.get(0).getId());
            }
            fragment.roomCache.put(cached.getMessageId(), cached);
            DaoManager.getMessageDao().insertOrReplace(cached);
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Boolean done) {
        InboxFragment fragment = fragmentRef.get();
        if (done && fragment != null) {
            fragment.loadMessagesInBackground();
            fragment.startBackgroundSync();
        }
    }
}
