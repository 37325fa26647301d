package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumFollowAction;
import com.syledor.tapatalkpro.action.ForumStatusCallback2;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a topic's posts (get_thread), author and text of each. Extras: "topic" and "forum"
 * (TapatalkForum), whose status is loaded when it is not yet, or "forumId" of a loaded forum.
 */
public class ThreadActivity extends ActionBarHost implements EngineListener {
    /**
     * The image loader and options post images shown on this screen use.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    private Topic topic;
    private ForumStatus forumStatus;
    private ArrayAdapter<String> adapter;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        imageLoader = TapatalkApp.getInstance().imageLoader;
        displayOptions = TapatalkApp.getInstance().displayOptions;
        topic = (Topic) getIntent().getSerializableExtra("topic");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        setTitle(topic.getTitle());
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(listView);
        if (forum == null) {
            ForumStatus status = ConversationManager.getInstance().getForumStatus(
                    Integer.parseInt(getIntent().getStringExtra("forumId")));
            if (status != null)
                loadPosts(status);
            return;
        }
        new ForumFollowAction(this, forum).fetchForumStatus(false, new ForumStatusCallback2() {
            @Override
            public void onForumStatus(ForumStatus status) {
                loadPosts(status);
            }
        });
    }

    final void loadPosts(ForumStatus status) {
        forumStatus = status;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topic.getId());
        params.add(0);
        params.add(19);
        new TapatalkEngine(this, status, this).call("get_thread", params);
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
