/*
 * Two entry points turn search input into one filter map and share search, which stores the
 * callback and sends the map as the only parameter of the engine's search method. onEngineResponse
 * reads either a topics or a posts array and parses each item with TopicParser. It then passes a
 * SearchResultBean with the success flag, the topics and a total to the stored callback. Because
 * the callback is a field, replies go to the callback of the most recent search.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches a forum through its engine ("search" with a filter struct): by keyword in the whole
 * forum or a subforum, or with the advanced filters (title only, posts, author, topic).
 */
public final class TopicSearchLoader implements EngineListener {
    private static final int PAGE_SIZE = 20;
    private Activity activity;
    private ForumStatus forumStatus;
    private TopicSearchCallback callback;
    private boolean loading;

    public TopicSearchLoader(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * Topics from start to end (both included) whose title or text holds the keyword.
     */
    public final void searchTopics(String keyword, int start, int end, String forumId, boolean isNew, TopicSearchCallback callback) {
        HashMap<String, Object> filter = new HashMap<String, Object>();
        // The keyword and username are sent as bytes in the platform's default charset, not as
        // strings. keyword must not be null here.
        filter.put("keywords", keyword.getBytes());
        if (forumId != null && forumId.length() > 0)
            filter.put("forumid", forumId);
        // start becomes a 1-based page of 20, and perpage is the range length. For example, start
        // 0 to end 19 gives page 1 with 20 per page, and start 40 to end 59 gives page 3 with 20.
        filter.put("page", start / PAGE_SIZE + 1);
        filter.put("perpage", end - start + 1);
        search(filter, callback);
    }

    public final void advancedSearch(String keyword, boolean titleOnly, boolean showPosts, String userId, String username,
                                     String threadId, String forumId, int page, boolean isNew, boolean unused,
                                     TopicSearchCallback callback) {
        HashMap<String, Object> filter = new HashMap<String, Object>();
        // Null or empty strings leave their key out of the filter, while titleonly and showposts
        // are always sent as 1 or 0.
        if (keyword != null && keyword.length() > 0)
            filter.put("keywords", keyword.getBytes());
        filter.put("titleonly", titleOnly ? 1 : 0);
        filter.put("showposts", showPosts ? 1 : 0);
        if (userId != null && userId.length() > 0)
            filter.put("userid", userId);
        if (username != null && username.length() > 0)
            filter.put("searchuser", username.getBytes());
        if (threadId != null && threadId.length() > 0)
            filter.put("threadid", threadId);
        if (forumId != null && forumId.length() > 0)
            filter.put("forumid", forumId);
        // page is passed on as given, with a fixed 20 per page.
        filter.put("page", page);
        filter.put("perpage", PAGE_SIZE);
        search(filter, callback);
    }

    private void search(HashMap<String, Object> filter, TopicSearchCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(filter);
        new TapatalkEngine(this, forumStatus, activity).call("search", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        SearchResultBean result = new SearchResultBean();
        // A bean is always built and delivered, and on failure it carries the false flag and an
        // empty topic list.
        result.setSuccess(engineResponse.isSuccess());
        ArrayList<Topic> topics = new ArrayList<Topic>();
        if (engineResponse.isSuccess() && engineResponse.getResponse(true) instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
            MapReader reader = new MapReader(map);
            // Post searches answer with posts instead of topics, so topics is read first, then
            // posts, then an empty array.
            Object[] items = (Object[]) MapReader.get(map, "topics", MapReader.get(map, "posts", new Object[0], true), true);
            for (Object item : items)
                topics.add(TopicParser.parseTopic((HashMap<String, Object>) item, null, activity, forumStatus));
            // The total falls back the same way: total_topic_num, then total_post_num, then 0.
            result.setTotalCount(reader.getValue("total_topic_num", reader.getValue("total_post_num", 0)));
        }
        result.setTopics(topics);
        callback.onSearchLoaded(result);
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
