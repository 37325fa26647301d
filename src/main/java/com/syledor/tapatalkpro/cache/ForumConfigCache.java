package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.util.CacheUtil;

import java.util.ArrayList;

/**
 * The configuration of each forum as the user info gave it, with the time it was made.
 */
public class ForumConfigCache {

    public static void save(Context context, ForumConfig config, long timestampMs) {
        ArrayList<Object> entry = new ArrayList<Object>();
        entry.add(config);
        entry.add(Long.valueOf(timestampMs));
        CacheUtil.saveList(context, CacheUtil.getCacheKey(context, "forum_config_" + config.getForumId()), entry);
    }
}
