package com.syledor.tapatalkpro.directory.messages;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;

import java.lang.ref.WeakReference;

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
            CachedMessage cached = fragment.buildChatItem(message.getThread(), message);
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
