/*
 * Sends ignore_user with the user id and a mode flag through a new TapatalkEngine: 1 from ignore,
 * 0 from unignore. It reports only whether the call succeeded. Each send stores its callback in
 * the single field, so a second call made before the first reply arrives replaces the callback
 * that the first reply will reach.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Ignores a forum user, or stops ignoring them, on the forum (ignore_user [user_id, 1|0]). The
 * callback may be null.
 */
public final class IgnoreUserAction implements EngineListener {
    private Activity activity;
    private ForumStatus forumStatus;
    private ActionResultCallback callback;
    private boolean loading;

    public IgnoreUserAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public final void ignore(String userId, ActionResultCallback callback) {
        send(userId, 1, callback);
    }

    public final void unignore(String userId, ActionResultCallback callback) {
        send(userId, 0, callback);
    }

    /**
     * Both public methods lead here and differ only in the mode value.
     */
    private void send(String userId, int mode, ActionResultCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(userId);
        params.add(mode);
        new TapatalkEngine(this, forumStatus, activity).call("ignore_user", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // Only the engine's success flag is passed on. The reply body is not read, and the message
        // argument is always null.
        if (callback != null)
            callback.onActionResult(engineResponse.isSuccess(), null);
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
        return false;
    }
}
