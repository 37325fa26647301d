package com.syledor.tapatalkpro.follow;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumListCache;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.CacheUtil;

import java.util.ArrayList;

/**
 * The forums the signed-in user follows, as last stored on the device (see ForumListCache):
 * lookups by id, and the local follow and unfollow of one forum.
 */
public class FollowChecker {

    private static String cacheKey(Context context) {
        return CacheUtil.getCacheKey(context, ForumListCache.CACHE_KEY);
    }

    /** The stored list: forums and the other followed items (chat rooms, tags) in their order. */
    private static ArrayList<Object> loadItems(Context context) {
        return new ArrayList<Object>(CacheUtil.loadList(context, cacheKey(context)));
    }

    public ArrayList<TapatalkForum> getFollowedForums(Context context) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        for (Object item : loadItems(context)) {
            if (item instanceof TapatalkForum) {
                forums.add((TapatalkForum) item);
            }
        }
        return forums;
    }

    public ArrayList<String> getFollowedForumIds(Context context) {
        ArrayList<String> ids = new ArrayList<String>();
        for (TapatalkForum forum : getFollowedForums(context)) {
            ids.add(String.valueOf(forum.getId()));
        }
        return ids;
    }

    /** The followed forum with the id, or null. */
    public TapatalkForum getForum(Context context, String forumId) {
        for (TapatalkForum forum : getFollowedForums(context)) {
            if (String.valueOf(forum.getId()).equals(forumId)) {
                return forum;
            }
        }
        return null;
    }

    public boolean isFollowing(Context context, int forumId) {
        return getForum(context, String.valueOf(forumId)) != null;
    }

    /**
     * The account the app acts for when nothing names a forum: the first followed forum, or, with
     * none followed, an empty account (id 0) whose settings are the defaults.
     */
    public TapatalkForum getCurrentAccount(Context context) {
        ArrayList<TapatalkForum> forums = getFollowedForums(context);
        if (forums.isEmpty()) {
            TapatalkForum none = new TapatalkForum();
            none.setId(0);
            return none;
        }
        return forums.get(0);
    }

    /** Stores the forum as followed, replacing the stored copy of it if there is one. */
    public static void saveFollowedForum(TapatalkForum forum) {
        Context context = TapatalkApp.getInstance();
        ArrayList<Object> items = loadItems(context);
        int index = items.indexOf(forum);
        if (index >= 0) {
            items.set(index, forum);
        } else {
            items.add(forum);
        }
        CacheUtil.saveList(context, cacheKey(context), items);
    }

    public void unfollowForum(Context context, TapatalkForum forum) {
        ArrayList<Object> items = loadItems(context);
        if (items.remove(forum)) {
            CacheUtil.saveList(context, cacheKey(context), items);
        }
    }
}
