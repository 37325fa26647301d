/*
 * Sends get_subscribed_forum with no parameters. Each entry of the reply's forums array becomes a
 * Subforum marked subscribed and tagged with this forum's id. The first reply goes to
 * onSubforumsLoaded and every later one to onSubforumsRefreshed. The loaded flag that chooses
 * between them is also what isRefreshing reports.
 */
package com.syledor.tapatalkpro.action.subscription;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the subforums the signed-in account subscribes to from its forum (get_subscribed_forum).
 */
public final class SubforumFetcher implements EngineListener {
    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    private SubforumLoadListener listener;
    private boolean loaded;
    private boolean loading;

    public SubforumFetcher(ForumStatus forumStatus, Activity activity, SubforumLoadListener listener) {
        this.forumStatus = forumStatus;
        this.listener = listener;
        this.engine = new TapatalkEngine(this, forumStatus, activity);
    }

    public final void fetch() {
        engine.call("get_subscribed_forum", new ArrayList<Object>());
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        ArrayList<Subforum> subforums = new ArrayList<Subforum>();
        // A failed call or a non-map reply yields an empty list rather than an error, and still
        // counts as the first load.
        if (engineResponse.isSuccess() && engineResponse.getResponse() instanceof HashMap) {
            Object[] forums = (Object[]) ((HashMap) engineResponse.getResponse()).get("forums");
            // A reply without forums leaves the loop at once with the list empty.
            for (int i = 0; forums != null && i < forums.length; i++) {
                MapReader reader = new MapReader((HashMap) forums[i]);
                Subforum subforum = new Subforum();
                subforum.setSubforumId(reader.getString("forum_id", ""));
                subforum.setName(reader.getString("forum_name", ""));
                subforum.setNewPost(reader.getBoolean("new_post"));
                subforum.setSubOnly(reader.getBoolean("sub_only"));
                // Every entry comes from the subscribed list, so the flag is set rather than read.
                subforum.setSubscribe(true);
                subforum.setTapatalkForumId(String.valueOf(forumStatus.getId()));
                subforums.add(subforum);
            }
        }
        if (loaded) {
            listener.onSubforumsRefreshed(subforums);
        } else {
            // Set before the callback, so a fetch started from inside onSubforumsLoaded already
            // counts as a refresh.
            loaded = true;
            listener.onSubforumsLoaded(subforums);
        }
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return loaded;
    }
}
