package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts a new topic (new_topic) in a subforum. Extras: "tapatalk_forum_id", "subforum_id",
 * "forumname", and "prefixes" with the picked "prefixIndex". A posted topic ends the screen with
 * RESULT_OK.
 */
public class CreateTopicActivity extends ActionBarHost implements EngineListener {
    private ForumStatus forumStatus;
    private EditText subjectView;
    private EditText bodyView;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("forumname"));
        forumStatus = ConversationManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        subjectView = new EditText(this);
        bodyView = new EditText(this);
        subjectView.setHint(R.string.new_topic_title_hint);
        bodyView.setHint(R.string.new_topic_content_hint);
        layout.addView(subjectView);
        layout.addView(bodyView);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    final void send() {
        if (loading)
            return;
        String prefixId = "";
        ArrayList<HashMap<String, String>> prefixes =
                (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("prefixes");
        int prefixIndex = getIntent().getIntExtra("prefixIndex", -1);
        if (prefixes != null && prefixIndex >= 0 && prefixIndex < prefixes.size())
            prefixId = prefixes.get(prefixIndex).get("prefix_id");
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(getIntent().getStringExtra("subforum_id"));
        params.add(subjectView.getText().toString().getBytes());
        params.add(bodyView.getText().toString().getBytes());
        params.add(prefixId);
        new TapatalkEngine(this, forumStatus, this).call("new_topic", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess()) {
            Toast.makeText(this, R.string.post_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent());
        finish();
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
