package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a forum's status: its config (get_config), then, when the forum keeps an account, signs
 * it in (login). The loaded status is kept in ConversationManager.
 */
public final class ForumFollowAction implements EngineListener {
    private Activity activity;
    private TapatalkForum forum;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    private ForumStatusCallback2 callback;
    private boolean loading;

    public ForumFollowAction(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    /**
     * Without refresh, a status already loaded for the forum is handed back at once.
     */
    public final void fetchForumStatus(boolean refresh, ForumStatusCallback2 callback) {
        this.callback = callback;
        ForumStatus cached = ConversationManager.getInstance().getForumStatus(forum.getId());
        if (!refresh && cached != null) {
            callback.onForumStatus(cached);
            return;
        }
        forumStatus = new ForumStatus(activity);
        forumStatus.tapatalkForum = forum;
        engine = new TapatalkEngine(this, forumStatus, activity);
        engine.call("get_config", new ArrayList<Object>());
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap)) {
            callback.onFailure(false, String.valueOf(engineResponse.getResponse(true)));
            return;
        }
        HashMap<String, Object> reply = (HashMap<String, Object>) engineResponse.getResponse(true);
        if ("get_config".equals(engineResponse.getMethod())) {
            forumStatus.setConfig(reply);
            if (!StringUtil.isEmpty(forum.getUserName()) && !StringUtil.isEmpty(forum.getPassword())) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(forum.getUserName().getBytes());
                params.add(forum.getPassword().getBytes());
                engine.call("login", params);
                return;
            }
        } else {
            forumStatus.setLoginInfo(reply);
        }
        ConversationManager.getInstance().setForumStatus(forumStatus);
        callback.onForumStatus(forumStatus);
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
