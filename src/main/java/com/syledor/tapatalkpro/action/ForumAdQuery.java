package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.ads.AdLoader;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.cache.TkForumAdDao;

import java.util.List;

/**
 * The ad slots of a forum (0: the feed's) as ads.AdLoader stored them on the device. When none are
 * stored yet, they are fetched from the app server first, on a thread the caller waits for.
 */
public final class ForumAdQuery {

    public static List<TkForumAd> fetchForumAds(final int forumId) {
        if (stored(forumId).isEmpty()) {
            Thread fetch = new Thread(new Runnable() {
                @Override
                public void run() {
                    new AdLoader(TapatalkApp.getContext()).loadNow(forumId);
                }
            });
            fetch.start();
            try {
                fetch.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return stored(forumId);
    }

    private static List<TkForumAd> stored(int forumId) {
        return DaoManager.getForumAdDao().queryBuilder()
                .where(TkForumAdDao.Properties.ForumId.eq((long) forumId)).list();
    }
}
