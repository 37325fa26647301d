/*
 * Sends delete_message for a message id and a box id through one TapatalkEngine. The engine is
 * built at construction with this object as its listener. The reply's result flag and result_text
 * go to the callback given to the latest deleteMessage.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ActionResultCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Private message calls on a forum's API for the inbox and send box.
 */
public final class ForumPmSender implements EngineListener {
    /**
     * One engine serves every call from this sender, so each call goes to the same forum with the
     * same listener.
     */
    private TapatalkEngine engine;
    private ActionResultCallback callback;
    private boolean loading;

    public ForumPmSender(Activity activity, ForumStatus forumStatus) {
        this.engine = new TapatalkEngine(this, forumStatus, activity);
    }

    /**
     * Deletes one message from the given box of the forum account.
     */
    public final void deleteMessage(String msgId, String boxId, ActionResultCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        params.add(boxId);
        engine.call("delete_message", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (callback != null) {
            MapReader reader = new MapReader((HashMap) engineResponse.getResponse());
            // result_text defaults to an empty string when absent. Until deleteMessage runs the
            // callback is unset, and any reply is dropped.
            callback.onActionResult(reader.getBoolean("result"), reader.getString("result_text", ""));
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
        return false;
    }
}
