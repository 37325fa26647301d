/*
 * Sends get_topic for one subforum through a TapatalkEngine. Each entry of the reply's topics
 * array is parsed with TopicParser and flagged, and the list goes to the callback. mode and mark
 * are the two hooks a subclass overrides to load another kind of topic with the same request and
 * parsing. load stores the callback, and the reply handler uses it later.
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
 * Loads the announcements of a subforum (get_topic with mode "ANN").
 */
public class GetAnnouncementAction implements EngineListener {
    private ForumStatus forumStatus;
    private Activity activity;
    private Callback callback;
    private boolean loading;

    public interface Callback {
        /**
         * Gets null when the request failed.
         */
        void onLoaded(ArrayList<Topic> topics);
    }

    public GetAnnouncementAction(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public final void load(String subforumId, Callback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(subforumId);
        params.add(0);
        params.add(19);
        params.add(mode());
        new TapatalkEngine(this, forumStatus, activity).call("get_topic", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // A failed call or a non-map reply gives null, which callers must tell apart from an empty
        // list meaning no topics.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap)) {
            callback.onLoaded(null);
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
        ArrayList<Topic> topics = new ArrayList<Topic>();
        // A reply with no topics key gives an empty list, not null.
        for (Object item : (Object[]) MapReader.get(map, "topics", new Object[0], true)) {
            Topic topic = TopicParser.parseTopic((HashMap<String, Object>) item, null, activity, forumStatus);
            // Flagging happens for each topic after parsing, so a subclass's mark applies to every
            // topic in its reply.
            mark(topic);
            topics.add(topic);
        }
        callback.onLoaded(topics);
    }

    /** The get_topic mode of the topics this loads. */
    protected String mode() {
        return "ANN";
    }

    /**
     * Marks each loaded topic as an announcement. A subclass that overrides mode overrides this as
     * well, so its topics are flagged to match.
     */
    protected void mark(Topic topic) {
        topic.setAnn(true);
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
