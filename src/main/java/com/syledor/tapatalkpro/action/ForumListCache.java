package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.CacheUtil;

import java.util.ArrayList;

/**
 * Keeps the last followed-forum list fetched from the server, so the following tab can show it
 * before the next refresh.
 */
public final class ForumListCache {
    public static final String CACHE_KEY = "followed_forum_list";

    public static void save(ArrayList list) {
        TapatalkApp app = TapatalkApp.getInstance();
        CacheUtil.saveList(app, CacheUtil.getCacheKey(app, CACHE_KEY), list);
    }
}
