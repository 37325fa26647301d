/*
 * Sends get_config through a TapatalkEngine bound to the given ForumStatus. When the reply comes
 * back, it is stored as that status's config and the same status object is passed to the callback.
 * check must run first, since onEngineResponse uses the callback it stores.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a forum's configuration (get_config) into its ForumStatus.
 */
public final class ForumStatusChecker implements EngineListener {
    private Context context;
    private ForumStatus forumStatus;
    private ForumStatusCallback callback;
    private boolean loading;

    public ForumStatusChecker(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void check(ForumStatusCallback callback) {
        this.callback = callback;
        new TapatalkEngine(this, forumStatus, context).call("get_config", new ArrayList());
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // A success flag alone is not enough: the reply must also be a map before it is stored as
        // config.
        if (engineResponse.isSuccess() && engineResponse.getResponse() instanceof HashMap) {
            forumStatus.setConfig((HashMap<String, Object>) engineResponse.getResponse());
            callback.onSuccess(forumStatus);
        } else {
            // isOffline is true only when the device has no network at the moment the reply is
            // handled, which lets the caller tell a lost connection from a forum-side failure.
            callback.onError(!NetworkUtil.isNetworkAvailable(context), "get_config failed");
        }
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }
}
