package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Unsubscribes a topic on its forum (unsubscribe_topic). The reply is not read.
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
    }

    public final void unsubscribe(ForumStatus forumStatus, Topic topic) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topic.getId());
        new TapatalkEngine(this, forumStatus, context).call("unsubscribe_topic", params);
    }
}
