/*
 * Requests one page of topics for a subforum through a TapatalkEngine built with a
 * ForumTopicRequest, and hands the resulting TopicListResponse to the callback given with the
 * latest loadTopics call. Each request also records two analytics events for the forum.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.request.ForumTopicRequest;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.data.TopicListResponse;
import com.syledor.tools.analytics.Analytics;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class TopicListLoader implements EngineListener {

    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private Context context;
    private boolean loading;
    private TopicListCallback listener;
    private int pageSize = 20;

    public TopicListLoader(ForumStatus fs, Context c) {
        // Prefers the application context so the loader does not hold on to an Activity. It falls
        // back to the given context when that is null.
        this.context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        this.engine = new TapatalkEngine(this, fs, this.context, new ForumTopicRequest(fs, ""));
        this.forumStatus = fs;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // A null engine response is dropped, and no callback is made.
        if (engineResponse != null) {
            Object response = engineResponse.getResponse(true);
            // The response object is cast directly, so any other type would throw a
            // ClassCastException here.
            TopicListResponse tr = (TopicListResponse) response;
            // Only the callback from the most recent loadTopics call is notified, because each
            // call replaces it.
            if (listener != null) {
                listener.onTopicsLoaded(tr);
            }
        }
    }

    @Override
    public final void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return this.loading;
    }

    /**
     * The callback is stored before the call is issued, so it is in place for whichever response
     * arrives.
     */
    public final void loadTopics(String subForumId, TopicListCallback tr, int pageNum) {
        this.listener = tr;
        this.loading = false;
        ArrayList<Object> params = new ArrayList<>();
        params.add(subForumId);
        // Requests the inclusive range [start, end] of one page
        int start = pageNum;
        params.add(Integer.valueOf(start));
        // pageNum is used as an item offset, not a page count. For example, pageNum 0 requests 0
        // to 19, and pageNum 20 requests 20 to 39 with the page size of 20.
        int end = (pageNum + pageSize) - 1;
        params.add(Integer.valueOf(end));
        this.engine.call("get_topic", params);
        // Fires on every request regardless of its outcome, and it reads
        // forumStatus.tapatalkForum.
        Analytics.trackEvent("topics", this.forumStatus.tapatalkForum.getGa());
        Analytics.trackForumEvent(this.forumStatus.tapatalkForum, "topics");
    }
}
