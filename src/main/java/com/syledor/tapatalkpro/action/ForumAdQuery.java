package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.cache.TkForumAdDao;

import java.util.List;

/**
 * The ad slots of a forum as the last ads.AdLoader run stored them on the device.
 */
public final class ForumAdQuery {

    public static List<TkForumAd> fetchForumAds(int forumId) {
        return DaoManager.getForumAdDao().queryBuilder()
                .where(TkForumAdDao.Properties.ForumId.eq((long) forumId)).list();
    }
}
