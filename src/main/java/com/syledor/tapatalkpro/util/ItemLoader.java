package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.accounts.ChatRoomListCache;
import com.syledor.tapatalkpro.action.DeletedForumStore;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.follow.FollowChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads cached lists off the main thread and hands them to a {@link CachedListCallback} on it,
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
    public void load(final String cacheKey, final CachedListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(callback, CacheUtil.loadList(context, cacheKey));
            }
        }).start();
    }

    /**
     * The following list as the list's first element: the followed forums (less those found
     * deleted), interest tags and chat rooms, in the user's order; with {@code withSubforums}, a
     * map of forum id to its subscribed subforums as the second.
     */
    public void load(final CachedListCallback callback, final boolean withSubforums) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Integer> deletedIds = DeletedForumStore.getDeletedIds(context);
                ArrayList<ForumListItem> items = new ArrayList<ForumListItem>();
                for (TapatalkForum forum : new FollowChecker().getFollowedForums(context)) {
                    if (!deletedIds.contains(forum.getId())) {
                        items.add(forum);
                    }
                }
                items.addAll(InterestTagStore.load(context));
                items.addAll(ChatRoomListCache.load());
                SortUtil.sortAccounts(items);
                ArrayList<Object> result = new ArrayList<Object>();
                result.add(items);
                if (withSubforums) {
                    HashMap<Integer, ArrayList<Subforum>> subforums = new HashMap<Integer, ArrayList<Subforum>>();
                    for (Object item : items) {
                        if (item instanceof TapatalkForum && ((TapatalkForum) item).getSubscribeSubForums() != null) {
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

    private void deliver(final CachedListCallback callback, final List list) {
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
