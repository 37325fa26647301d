package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

/**
 * Saves a forum's signed-in state, and the account found on a forum before signing in to it,
 * in the files of {@link ImageCachePath}.
 */
public class ForumCacheHelper {

    public static void cacheForumStatus(Context context, ForumStatus forumStatus) {
        ImageCachePath.saveObject(ImageCachePath.getForumStatusPath(context, forumStatus.getUrl(),
                forumStatus.tapatalkForum.getUserNameOrDisplayName()), forumStatus);
    }

    public static void cacheAccountInfo(PrefetchAccountInfo info, Context context, String forumUrl, String username) {
        ImageCachePath.saveObject(ImageCachePath.getCacheDir(context) + "account_"
                + (forumUrl + "_" + username).replaceAll("[^A-Za-z0-9._-]", "_"), info);
    }
}
