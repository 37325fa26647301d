/*
 * Sends subscribe_topic or unsubscribe_topic with the topic id as the only parameter, through a
 * new TapatalkEngine per call that has this object as its listener. The engine reports back
 * through onEngineResponse, which shows a toast only when the call failed or the reply's result
 * flag is false. Success is silent.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subscribes or unsubscribes a topic on its forum (subscribe_topic, unsubscribe_topic). A refusal
 * (e.g. "login required") is shown as a toast.
 */
public final class TopicSubscribeAction implements EngineListener {
    private Context context;
    private boolean loading;

    public TopicSubscribeAction(Context context) {
        this.context = context;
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
        return loading;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        Object reply = engineResponse.getResponse();
        // A reply that is not a map is wrapped as an empty map, so reading it cannot fail on the
        // cast. The toast text then falls back to the reply itself turned into a string.
        MapReader reader = new MapReader(reply instanceof HashMap ? (HashMap) reply : new HashMap());
        if (!engineResponse.isSuccess() || !reader.getBoolean("result")) {
            Toast.makeText(context, reader.getString("result_text", String.valueOf(reply)), Toast.LENGTH_SHORT).show();
        }
    }

    public final void subscribe(ForumStatus forumStatus, Topic topic) {
        call(forumStatus, "subscribe_topic", topic);
    }

    public final void unsubscribe(ForumStatus forumStatus, Topic topic) {
        call(forumStatus, "unsubscribe_topic", topic);
    }

    /**
     * Both public methods end here, and they differ only in the method name sent to the forum.
     */
    private void call(ForumStatus forumStatus, String method, Topic topic) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topic.getId());
        new TapatalkEngine(this, forumStatus, context).call(method, params);
    }
}
