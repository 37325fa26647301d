/*
 * Reads the user's cached send-box messages from the greenDAO database off the main thread and
 * hands them to the fragment's handler as message code 1. Rows are matched by the current
 * session's auid, by the ids of the activity's non-blog forums and by box type, newest first. The
 * row limit follows the fragment's pageOffset, so the list grows as pages are fetched.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.os.Message;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.CachedMessage;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class PmLoadTask implements Runnable {
    WeakReference<PmListFragment> fragmentRef;

    PmLoadTask(PmListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void run() {
        if (fragmentRef != null && fragmentRef.get() != null) {
            PmListFragment fragment = fragmentRef.get();
            if (fragment.activity != null && !fragment.isDetached()) {
                QueryBuilder<CachedMessage> builder = DaoManager.getMessageDao().queryBuilder();
                ArrayList<String> forumIdList = new ArrayList<String>();
                // Blog-type forums are skipped. The id list stops growing once it holds 956
                // entries, because the check runs after each add.
                for (TapatalkForum forum: fragment.activity.getForums()) {
                    if (forum.getSiteType() == TapatalkForum.SITE_TYPE_BLOG)
                        continue;
                    forumIdList.add(String.valueOf(forum.getId()));
                    if (forumIdList.size() > 955)
                        break;
                }
                builder.where(
                        MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()),
                        MessageDao.Properties.ForumId.in(forumIdList),
                        MessageDao.Properties.BoxType.eq(3));
                Message message = new Message();
                message.what = 1;
                message.obj = builder.orderDesc(MessageDao.Properties.Timestamp).
                        limit(fragment.pageOffset == 0 ? 20 : fragment.pageOffset).list();
                // The handler was built on the main thread, so the list change it makes happens
                // there and not on this worker thread.
                fragment.handler.sendMessage(message);
            }
        }
    }
}
