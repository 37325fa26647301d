package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ForumFollowAction;
import com.syledor.tapatalkpro.action.ForumStatusCallback2;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a topic's posts (get_thread), author and text of each. Extras: "topic" and "forum"
 * (TapatalkForum); the forum's status is loaded when it is not yet.
 */
public class ThreadActivity extends ActionBarHost implements EngineListener {
    private Topic topic;
    private ForumStatus forumStatus;
    private ArrayAdapter<String> adapter;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        topic = (Topic) getIntent().getSerializableExtra("topic");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        setTitle(topic.getTitle());
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(listView);
        new ForumFollowAction(this, forum).fetchForumStatus(false, new ForumStatusCallback2() {
            @Override
            public void onForumStatus(ForumStatus status) {
                forumStatus = status;
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(topic.getId());
                params.add(0);
                params.add(19);
                new TapatalkEngine(ThreadActivity.this, status, ThreadActivity.this).call("get_thread", params);
            }
        });
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap))
            return;
        HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse(true);
        for (Object item : (Object[]) MapReader.get(map, "posts", new Object[0], true)) {
            MapReader post = new MapReader((HashMap<String, Object>) item);
            adapter.add(post.getString("post_author_name", "") + ": " + post.getString("post_content", ""));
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
