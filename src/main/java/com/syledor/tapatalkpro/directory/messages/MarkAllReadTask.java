/*
 * Runs off the main thread and reads every type 0, 1 and 2 row of the current user. Each unread
 * chat room gets a mark-read request on the spot. Forum rows that show new posts or unread counts
 * are collected. All flags are then cleared and written back in one transaction. On the main
 * thread each collected row is opened on its forum, the loading dialog is dismissed, the list is
 * reloaded and the sync restarts.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.url.ForumUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks every inbox row read (chat rooms on the chat server, messages and conversations on their
 * forum), then closes the progress dialog and redraws the inbox.
 */
final class MarkAllReadTask implements Runnable {
    private WeakReference<InboxFragment> fragmentRef;

    MarkAllReadTask(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    public final void run() {
        final InboxFragment fragment = fragmentRef.get();
        // A collected fragment, or one without an activity, stops the task before any row changes.
        if (fragment == null || fragment.activity == null) {
            return;
        }
        // Uses the same user and type filter as the inbox load but with no limit, so rows past the
        // loaded pages are cleared too.
        List<CachedMessage> list = DaoManager.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.Type.in(0, 1, 2)).list();
        final List<CachedMessage> forumRows = new ArrayList<CachedMessage>();
        for (CachedMessage cached : list) {
            if (cached.getType().intValue() == 2 && Boolean.TRUE.equals(cached.isUnread())) {
                new HttpTask(fragment.activity).request(ForumUrls.getMarkRoomReadUrl(fragment.activity, cached.getRoomId()), null);
            } else if (Boolean.TRUE.equals(cached.isNewPost()) || cached.getUnreadCount() != null && cached.getUnreadCount().intValue() != 0) {
                forumRows.add(cached);
            }
            // All three flags are cleared on every row, whatever its type, before the single batch
            // write.
            cached.setNewPost(Boolean.valueOf(false));
            cached.setUnreadCount(Integer.valueOf(0));
            cached.setUnread(Boolean.valueOf(false));
        }
        // The room rows kept for the next reload are stored again by it, so they are read too.
        for (CachedMessage room : fragment.roomCache.values()) {
            room.setUnread(Boolean.valueOf(false));
        }
        DaoManager.getMessageDao().insertOrReplaceInTx(list);
        // The forum calls and the dialog are handled on the main thread. forumRows is final so
        // this runnable can read it.
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (CachedMessage cached : forumRows) {
                    readOnForum(fragment.activity, cached);
                }
                fragment.loadingDialog.dismiss();
                fragment.loadMessagesInBackground();
                fragment.startBackgroundSync();
            }
        });
    }

    /** Opens the message or conversation once on its forum, as reading it does, so it is read there. */
    private static void readOnForum(final Activity activity, final CachedMessage cached) {
        // The forum status is fetched first, and the read call is made inside its callback with
        // that status.
        new ForumStatusLoader(activity, new FollowChecker().getForum(activity, cached.getForumId())).fetchForumStatus(false, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(cached.getMessageId());
                // Type 1 rows are opened with get_message and an extra "inbox" argument. Every
                // other collected row uses get_conversation with the message id alone.
                if (cached.getType().intValue() == 1) {
                    params.add("inbox");
                }
                new TapatalkEngine(null, forumStatus, activity).call(cached.getType().intValue() == 1 ? "get_message" : "get_conversation", params);
            }
        });
    }
}
