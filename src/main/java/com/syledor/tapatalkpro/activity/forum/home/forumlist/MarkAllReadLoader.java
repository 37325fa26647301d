/*
 * Sends the forum's "mark_all_as_read" call through a TapatalkEngine that reports back to this
 * object, which serves as its EngineListener and keeps the loading flag the engine reads and sets.
 * One method marks a single subforum read. The other sends the call with no subforum id and also
 * clears the new-post state held in the ForumStatus.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class MarkAllReadLoader implements EngineListener {

    private Context context;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    private boolean loading;

    public MarkAllReadLoader(ForumStatus fs, Context c) {
        this.engine = new TapatalkEngine(this, fs, c);
        this.forumStatus = fs;
        this.context = c;
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return this.loading;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {

    }

    /**
     * The subforum id is the only parameter of the call, so only that subforum is named in the
     * request.
     */
    public final void markAllAsRead(String subForumId) {
        this.loading = false;
        ArrayList<Object> params = new ArrayList<>();
        params.add(subForumId);
        this.engine.call("mark_all_as_read", params);
    }

    /**
     * Unlike markAllAsRead, no id is sent, and the new-post state in the ForumStatus is cleared
     * right after the call is issued.
     */
    public final void resetNewPostState() {
        ArrayList<Object> params = new ArrayList<>();
        this.loading = false;
        this.engine.call("mark_all_as_read", params);
        this.forumStatus.cleanNewPost();
    }
}
