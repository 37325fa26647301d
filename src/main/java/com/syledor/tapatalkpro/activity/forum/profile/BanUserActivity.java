package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Bans a forum user (m_ban_user [username, mode 1, reason]) for a moderator. Extras: "username"
 * and "tapatalk_forum_id". A ban ends the screen with "isBan" = true.
 */
public class BanUserActivity extends ActionBarHost implements EngineListener {
    private ForumStatus forumStatus;
    private EditText reasonView;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        forumStatus = ConversationManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        setTitle(getString(R.string.ban) + " " + getIntent().getStringExtra("username"));
        reasonView = new EditText(this);
        reasonView.setHint(R.string.ban_reason_hint);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(reasonView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.ban).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1)
            return super.onOptionsItemSelected(item);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(getIntent().getStringExtra("username").getBytes());
        params.add(1);
        params.add(reasonView.getText().toString().getBytes());
        new TapatalkEngine(this, forumStatus, this).call("m_ban_user", params);
        return true;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (!engineResponse.isSuccess()) {
            Toast.makeText(this, R.string.ban_user_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("isBan", true);
        setResult(RESULT_OK, data);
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
