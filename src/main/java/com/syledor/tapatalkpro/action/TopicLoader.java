/*
 * Requests one range of the user's subscribed topics on a forum and answers through the listener
 * passed with that request. loadTopics stores the listener and calls get_subscribed_topic, and
 * onEngineResponse parses the topics and the total into a TopicListResponse. Only the latest
 * listener is kept, so a second load before the first reply sends both replies to the second
 * listener.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.data.TopicListResponse;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a page of the topics the user subscribed to on a forum (get_subscribed_topic).
 */
public final class TopicLoader implements EngineListener {
    private ForumStatus forumStatus;
    private Activity activity;
    private TopicLoadListener listener;
    private boolean loading;

    public TopicLoader(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public final void loadTopics(int offset, int count, TopicLoadListener listener) {
        this.listener = listener;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(offset);
        // The end index is inclusive: offset 20 with count 10 asks for topics 20 to 29.
        params.add(offset + count - 1);
        new TapatalkEngine(this, forumStatus, activity).call("get_subscribed_topic", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // Any failure, or a reply that is not a map, gives the listener null instead of an empty
        // page.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap)) {
            listener.onTopicsLoaded(null);
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
        ArrayList<Topic> topics = new ArrayList<Topic>();
        // A reply without a topics array gives an empty list, not a failure.
        for (Object item : (Object[]) MapReader.get(map, "topics", new Object[0], true))
            topics.add(TopicParser.parseTopic((HashMap<String, Object>) item, null, activity, forumStatus));
        TopicListResponse response = new TopicListResponse();
        response.setTopics(topics);
        // A reply without total_topic_num reports a total of 0.
        response.setTotalCount(new MapReader(map).getValue("total_topic_num", 0));
        listener.onTopicsLoaded(response);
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
