package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Signs in to a forum: with the app account (the forum's sign_in, which may register a new forum
 * account) or with a forum username and password (login).
 */
public final class ForumSignInTask implements EngineListener {
    private Context context;
    private ForumStatus forumStatus;
    private boolean tapatalkIdSign;
    private boolean silentMode;
    private boolean loading;
    private boolean sso;
    private String password;
    private SignInCallback callback;

    /** The engine always answers on the main thread, so callMethod changes nothing here. */
    public ForumSignInTask(Context context, ForumStatus forumStatus, boolean tapatalkIdSign, TapatalkEngine.CallMethod callMethod) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.tapatalkIdSign = tapatalkIdSign;
    }

    /** In silent mode a failure asks for no alert. */
    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    /**
     * With sso the forum's SSO status is set from the result. allowRegister lets sign_in create a
     * forum account with the username and password; customFields are its registration fields
     * (may be null); email null means the app account's e-mail.
     */
    public void signIn(String username, String password, boolean sso, boolean allowRegister,
                       HashMap<String, String> customFields, SignInCallback callback, String email) {
        this.sso = sso;
        this.password = password;
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        if (tapatalkIdSign) {
            UserSession session = UserSession.getInstance();
            params.add(bytes(session.getToken()));
            params.add(bytes(String.valueOf(session.getAuid())));
            params.add(bytes(email == null ? session.getEmail() : email));
            params.add(bytes(username));
            params.add(bytes(allowRegister ? password : null));
            if (customFields != null) {
                params.add(customFields);
            }
            new TapatalkEngine(this, forumStatus, context).call("sign_in", params);
        } else {
            params.add(bytes(username));
            params.add(bytes(password));
            new TapatalkEngine(this, forumStatus, context).call("login", params);
        }
    }

    private static byte[] bytes(String text) {
        return StringUtil.isEmpty(text) ? new byte[0] : text.getBytes();
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        Object response = engineResponse.getResponse();
        MapReader reader = new MapReader(response instanceof HashMap ? (HashMap) response : new HashMap());
        if (!engineResponse.isSuccess() || !reader.getBoolean("result")) {
            if (sso) {
                forumStatus.tapatalkForum.setSsoStatus(SsoStatus.ErrorStatus.ISSUE_SSO);
            }
            callback.onError(engineResponse.getMethod(), reader.getString("result_text", ""), !silentMode);
            return;
        }
        forumStatus.setLoginInfo((HashMap<String, Object>) response);
        forumStatus.tapatalkForum.setUserId(reader.getString("user_id", ""));
        forumStatus.tapatalkForum.setUserName(reader.getString("username", ""));
        if (password != null) {
            forumStatus.tapatalkForum.setPassword(password);
        }
        if (sso) {
            forumStatus.tapatalkForum.setSsoStatus(reader.getBoolean("can_moderate")
                    ? SsoStatus.ErrorStatus.SSO_SUCCESS_MOD : SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER);
        }
        callback.onSuccess(forumStatus);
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
