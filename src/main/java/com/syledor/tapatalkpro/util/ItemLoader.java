package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.action.ForumListCache;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads cached lists off the main thread and hands them to a {@link TopicListCallback} on it,
 * unless {@link #cancel()} was called first.
 */
public class ItemLoader {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public ItemLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The list cached under the key. */
    public void load(final String cacheKey, final TopicListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(callback, CacheUtil.loadList(context, cacheKey));
            }
        }).start();
    }

    /**
     * The followed-forum list as the list's first element; with {@code withSubforums}, a map of
     * forum id to its subscribed subforums as the second.
     */
    public void load(final TopicListCallback callback, final boolean withSubforums) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList forums = CacheUtil.loadList(context,
                        CacheUtil.getCacheKey(context, ForumListCache.CACHE_KEY));
                ArrayList<Object> result = new ArrayList<Object>();
                result.add(forums);
                if (withSubforums) {
                    HashMap<Integer, ArrayList<Subforum>> subforums = new HashMap<Integer, ArrayList<Subforum>>();
                    for (Object item : forums) {
                        if (item instanceof TapatalkForum) {
                            TapatalkForum forum = (TapatalkForum) item;
                            subforums.put(forum.getId(), forum.getSubscribeSubForums());
                        }
                    }
                    result.add(subforums);
                }
                deliver(callback, result);
            }
        }).start();
    }

    private void deliver(final TopicListCallback callback, final List list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.onLoaded(list);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
