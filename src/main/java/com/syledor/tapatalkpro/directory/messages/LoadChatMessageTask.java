/*
 * Runs off the main thread for one or more chat messages. For each one it builds a room row
 * through the fragment, sets the room id as both room and conversation id, reuses the id of the
 * user's existing row for that room, and writes the row. On the main thread the rows are put into
 * roomCache by message id, the fragment reloads its list, and it starts its sync.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes or refreshes the inbox row of the room a new chat message belongs to, then reloads the
 * inbox.
 */
final class LoadChatMessageTask extends AsyncTask<BMessage, Void, List<CachedMessage>> {
    private WeakReference<InboxFragment> fragmentRef;

    LoadChatMessageTask(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    protected final List<CachedMessage> doInBackground(BMessage... messages) {
        InboxFragment fragment = fragmentRef.get();
        // A collected fragment, or one without an activity, gives null, and onPostExecute then
        // does nothing.
        if (fragment == null || fragment.activity == null) {
            return null;
        }
        List<CachedMessage> made = new ArrayList<CachedMessage>();
        for (BMessage message : messages) {
            String roomId = message.getThread().getEntityID();
            CachedMessage cached = fragment.buildChatItem(message.getThread(), message);
            // The room's row is reused, as the room list sync (ChatRoomLoader) does.
            cached.setRoomId(roomId);
            cached.setConversationId(roomId);
            // Every condition must hold: a type 2 row of this room that belongs to and is owned by
            // the current user.
            List<CachedMessage> rows = DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.Type.eq(2),
                    MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.RoomId.eq(roomId),
                    MessageDao.Properties.OwnerId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.ConversationId.eq(roomId)).list();
            if (!rows.isEmpty()) {
                // Copying the found row's id makes insertOrReplace overwrite that row instead of
                // adding a second row for the room.
                cached.setId(rows.get(0).getId());
            }
            made.add(cached);
            DaoManager.getMessageDao().insertOrReplace(cached);
        }
        return made;
    }

    /** The rows join the fragment's roomCache here, on the main thread, where it changes. */
    @Override
    protected final void onPostExecute(List<CachedMessage> made) {
        InboxFragment fragment = fragmentRef.get();
        if (made != null && fragment != null) {
            for (CachedMessage cached : made) {
                fragment.roomCache.put(cached.getMessageId(), cached);
            }
            // The reload runs after roomCache is filled, so it works with the new rows.
            fragment.loadMessagesInBackground();
            fragment.startBackgroundSync();
        }
    }
}
