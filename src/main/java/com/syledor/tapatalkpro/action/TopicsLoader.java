/*
 * The tab name picks the engine method, and load sends it with an inclusive range through one
 * engine made in the constructor. onEngineResponse parses the topics and gives the total, the
 * reply's cursor and the list to the listener passed with the latest load.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads one page of a forum's topic tab through the forum engine: the latest topics
 * (get_latest_topic), the unread ones (get_unread_topic) or those the user posted in
 * (get_participated_topic).
 */
public final class TopicsLoader implements EngineListener {
    private Activity activity;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    private boolean loading;
    private TopicsLoadListener listener;

    public TopicsLoader(Activity activity, ForumStatus forumStatus, String tag) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        // One engine serves every load of this loader, while the other engine loaders here make a
        // new one per call.
        this.engine = new TapatalkEngine(this, forumStatus, activity);
    }

    /**
     * Asks for the topics from offset to offset + count - 1 of the tab named by tag.
     */
    public final void load(String tag, int offset, int count, String cursor, TopicsLoadListener listener) {
        this.listener = listener;
        ArrayList<Object> params = new ArrayList<Object>();
        String method;
        // Any tag other than unread or participated, including null, falls back to the latest
        // topics.
        if ("unread".equals(tag)) {
            method = "get_unread_topic";
        } else if ("participated".equals(tag)) {
            method = "get_participated_topic";
            // participated puts the current user's name, as bytes, before the range, so it needs a
            // current user name.
            params.add(forumStatus.getCurrentUserName().getBytes());
        } else {
            method = "get_latest_topic";
        }
        params.add(offset);
        // The end is inclusive: offset 0 with count 20 asks for topics 0 to 19.
        params.add(offset + count - 1);
        engine.call(method, params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap)) {
            // Failure is signalled by a null list with total 0 and no cursor, not by an empty
            // list.
            listener.onPageLoaded(0, null, null);
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
        MapReader reader = new MapReader(map);
        ArrayList<Topic> topics = new ArrayList<Topic>();
        Object[] items = (Object[]) MapReader.get(map, "topics", new Object[0], true);
        for (Object item : items)
            topics.add(TopicParser.parseTopic((HashMap<String, Object>) item, null, activity, forumStatus));
        // A missing cursor reaches the listener as null, and a missing total as 0.
        listener.onPageLoaded(reader.getValue("total_topic_num", 0), reader.getString("cursor", null), topics);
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
