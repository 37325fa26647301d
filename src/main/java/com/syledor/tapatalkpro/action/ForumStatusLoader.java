/*
 * Hands back a ForumStatus for one forum, either from ConversationManager or by loading it. A load
 * sends get_config, and onEngineResponse receives each reply from the shared engine and tells the
 * steps apart by method name. After get_config it does one of three things: sends login with the
 * forum's stored username and password, starts a ForumSignInTask for an SSO forum and an
 * app-account user, or finishes. done stores the status in ConversationManager and reports it, so
 * the next call without refresh reuses it.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a forum's status: its config (get_config), then signs in: with the forum account's stored
 * password (login), else, on a forum that allows it, with the app account (sign_in). The loaded
 * status is kept in ConversationManager.
 */
public final class ForumStatusLoader implements EngineListener {
    private Activity activity;
    private TapatalkForum forum;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    private ForumStatusLoadCallback callback;
    private boolean loading;

    public ForumStatusLoader(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    /**
     * Without refresh, a status already loaded for the forum is handed back at once.
     */
    public final void fetchForumStatus(boolean refresh, ForumStatusLoadCallback callback) {
        this.callback = callback;
        // The cache is checked before anything else, so a hit returns without creating an engine.
        ForumStatus cached = ConversationManager.getInstance().getForumStatus(forum.getId());
        if (!refresh && cached != null) {
            callback.onForumStatus(cached);
            return;
        }
        // Each load gets a fresh status with the forum object attached, so the sign-in steps read
        // its stored username and password.
        forumStatus = new ForumStatus(activity);
        forumStatus.tapatalkForum = forum;
        // The engine is kept in a field so the login step reuses it, and its reply comes back to
        // this same listener.
        engine = new TapatalkEngine(this, forumStatus, activity);
        engine.call("get_config", new ArrayList<Object>());
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // A failed step, config or login, ends the load here through onFailure with the reply
        // text. done is not called, so nothing is cached.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap)) {
            callback.onFailure(false, String.valueOf(engineResponse.getResponse(true)));
            return;
        }
        HashMap<String, Object> reply = (HashMap<String, Object>) engineResponse.getResponse(true);
        if ("get_config".equals(engineResponse.getMethod())) {
            forumStatus.setConfig(reply);
            // Both username and password must be non-empty; a stored username without a password
            // goes on to the SSO check instead.
            if (!StringUtil.isEmpty(forum.getUserName()) && !StringUtil.isEmpty(forum.getPassword())) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(forum.getUserName().getBytes());
                params.add(forum.getPassword().getBytes());
                engine.call("login", params);
                return;
            }
            // ForumSignInTask answers through its own callback rather than through
            // onEngineResponse, so each outcome calls done itself.
            if (forumStatus.isSsoLogin() && UserSession.getInstance().isTapatalkIdUser()) {
                // No forum password here: the app account signs in (a failure goes on as a guest).
                new ForumSignInTask(activity, forumStatus, true, TapatalkEngine.CallMethod.ASNC).signIn(forum.getUserName(),
                        null, false, false, null, new SignInCallback() {
                            @Override
                            public void onSuccess(ForumStatus result) {
                                done();
                            }

                            @Override
                            public void onError(String method, String message, boolean alert) {
                                done();
                            }
                        }, null);
                return;
            }
        } else {
            // The only other reply that reaches here is login's, which is stored as the status's
            // login info.
            forumStatus.setLoginInfo(reply);
        }
        // Reached after a login reply, or after get_config when neither sign-in applies; in that
        // case the cached status holds only the config.
        done();
    }

    private void done() {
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
