package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ListCache;

import java.util.ArrayList;

/**
 * The cached lists of the signed-in user (the feed's cards, the followed forums, ...): keys are
 * made per user, and per forum where the list belongs to one.
 */
public class CacheUtil {

    public static String getCacheKey(Context context, String name) {
        return name + "_" + UserSession.getInstance().getAuid();
    }

    public static String getForumCacheKey(Context context, String name, String forumId) {
        return getCacheKey(context, name) + "_" + forumId;
    }

    public static void saveList(Context context, String key, ArrayList<?> list) {
        ListCache.getInstance(context).put(key, list, -1);
    }

    /** The list kept under the key, or an empty list. */
    public static ArrayList loadList(Context context, String key) {
        Object value = ListCache.getInstance(context).get(key);
        return value instanceof ArrayList ? (ArrayList) value : new ArrayList();
    }

    public static void clearCache(Context context, String key) {
        ListCache.getInstance(context).remove(key);
    }
}
