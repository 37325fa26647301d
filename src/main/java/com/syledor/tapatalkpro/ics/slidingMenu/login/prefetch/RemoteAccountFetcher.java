/*
 * Sends the app user's e-mail to the forum's "prefetch_account" call and, as the engine's
 * listener, turns the reply into a PrefetchAccountInfo for the callback. Each reply leads to
 * exactly one of onSuccess or onError. fetch must come first, since it stores the callback that
 * the reply handler reports to.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks a forum (prefetch_account) whether it has an account for the app user's e-mail.
 */
public final class RemoteAccountFetcher implements EngineListener {
    private ForumStatus forumStatus;
    private Context context;
    private AccountInfoCallback callback;
    private boolean loading;

    public RemoteAccountFetcher(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context;
    }

    /** The password is the app account's; the forum is asked by e-mail only, so it is not sent. */
    public void fetch(String password, AccountInfoCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        // The e-mail goes as a byte array in the platform's default charset.
        params.add(UserSession.getInstance().getEmail().getBytes());
        new TapatalkEngine(this, forumStatus, context).call("prefetch_account", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse() instanceof HashMap)) {
            // A failed call and a reply of the wrong shape share this fixed message.
            callback.onError("prefetch_account failed");
            return;
        }
        MapReader reader = new MapReader((HashMap) engineResponse.getResponse());
        if (!reader.getBoolean("result")) {
            // The forum's own explanation, or an empty string when it gives none.
            callback.onError(reader.getString("result_text", ""));
            return;
        }
        PrefetchAccountInfo info = new PrefetchAccountInfo();
        info.hasUser = reader.getBoolean("has_user");
        info.userName = reader.getString("login_name", "");
        Object fields = ((HashMap) engineResponse.getResponse()).get("custom_register_fields");
        // A missing, non-array or empty list leaves customFields null, so callers must test for
        // null rather than for an empty list.
        if (fields instanceof Object[] && ((Object[]) fields).length > 0) {
            info.customFields = CustomRegisterField.parse((Object[]) fields);
        }
        callback.onSuccess(info);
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
