/*
 * Builds a growing list of rows for a subforum screen. On page 0, loadData first asks get_forum
 * for child subforums, and onEngineResponse then chains straight into the first get_topic call.
 * Later pages come from loadMore, which bumps pageIndex and fetches topics only. loadedItems
 * accumulates across pages and each callback gets a copy, with finished set once a page brings
 * fewer than 20 topics or the subforum is sub-only. The loading and finished flags stop loadMore
 * from overlapping requests or going past the end.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages a subforum for its list: its child subforums (get_forum), then its topics 20 at a time
 * (get_topic). Each page hands the callback every row loaded so far.
 */
public final class SubforumPageLoader implements EngineListener {
    private static final int PAGE_SIZE = 20;
    /**
     * reset clears only the flags and leaves pageIndex and loadedItems as they are. With pageIndex
     * still above 0, loadData skips get_forum and appends to the old rows.
     */
    public int pageIndex = 0;
    public ArrayList<Object> loadedItems = new ArrayList<Object>();
    private Activity activity;
    private ForumStatus forumStatus;
    private Subforum subforum;
    private TopicLoadCallback callback;
    private boolean loading;
    private boolean finished;

    public SubforumPageLoader(Activity activity, ForumStatus forumStatus, Subforum subforum, boolean unused, TopicLoadCallback callback) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.subforum = subforum;
        this.callback = callback;
    }

    public final void reset() {
        finished = false;
        loading = false;
    }

    public final void startLoading() {
        loading = true;
    }

    public final void loadData() {
        loading = true;
        if (pageIndex == 0) {
            ArrayList<Object> params = new ArrayList<Object>();
            // get_forum is called with false and the subforum id. onEngineResponse reads the reply
            // as an array of child forum maps.
            params.add(false);
            params.add(subforum.getSubforumId());
            new TapatalkEngine(this, forumStatus, activity).call("get_forum", params);
        } else {
            loadTopics();
        }
    }

    private void loadTopics() {
        // A sub-only subforum holds no topics, so it finishes with just the child rows and never
        // calls get_topic.
        if (subforum.isSubOnly()) {
            finished = true;
            loading = false;
            callback.onTopicsLoaded(new ArrayList<Object>(loadedItems), true);
            return;
        }
        loading = true;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(subforum.getSubforumId());
        // The range is inclusive: page 0 asks 0 to 19, and page 2 asks 40 to 59.
        params.add(pageIndex * PAGE_SIZE);
        params.add(pageIndex * PAGE_SIZE + PAGE_SIZE - 1);
        new TapatalkEngine(this, forumStatus, activity).call("get_topic", params);
    }

    public final void loadMore() {
        // loadMore is ignored while a request is out or after the last page, so pageIndex advances
        // once per completed page.
        if (finished || loading)
            return;
        pageIndex++;
        loadData();
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if ("get_forum".equals(engineResponse.getMethod())) {
            // A failed get_forum, or a reply that is not an array, still goes on to topics, just
            // without child rows.
            if (engineResponse.isSuccess() && engineResponse.getResponse(true) instanceof Object[]) {
                for (Object item : (Object[]) engineResponse.getResponse(true)) {
                    MapReader reader = new MapReader((HashMap<String, Object>) item);
                    Subforum child = new Subforum();
                    child.setSubforumId(reader.getString("forum_id", ""));
                    child.setName(reader.getString("forum_name", ""));
                    child.setSubOnly(reader.getValue("sub_only", false));
                    child.setTapatalkForumId(String.valueOf(forumStatus.getId()));
                    loadedItems.add(child);
                }
            }
            loadTopics();
            return;
        }
        // Any reply other than get_forum is taken as the get_topic reply.
        loading = false;
        int count = 0;
        if (engineResponse.isSuccess() && engineResponse.getResponse(true) instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
            for (Object item : (Object[]) MapReader.get(map, "topics", new Object[0], true)) {
                Topic topic = TopicParser.parseTopic((HashMap<String, Object>) item, null, activity, forumStatus);
                loadedItems.add(topic);
                count++;
            }
        }
        // A short page ends paging: 20 topics leave it open, and 7 end it. A failed call counts 0
        // topics and so ends it too.
        finished = count < PAGE_SIZE;
        // Only an empty first page gets the placeholder row, even when child subforums were added
        // above it.
        if (pageIndex == 0 && count == 0)
            loadedItems.add(new NoTopicView());
        // A copy is handed over, so the callback's list does not change as later pages append.
        callback.onTopicsLoaded(new ArrayList<Object>(loadedItems), finished);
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
