/*
 * Collects a message in plain edit fields and sends it through TapatalkEngine, with this activity
 * as both the listener for the reply and the holder of the loading flag. A new conversation shows
 * the recipient and subject fields, while a reply shows only the body. The send menu item runs
 * send(), which builds the parameters for the chosen method. onEngineResponse then closes the
 * screen on success, or shows a toast and keeps the typed text on failure.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Starts a conversation (new_conversation) with the users named, or replies in one
 * (reply_conversation, extra "conv_id"). Extras: "tapatalk_forum_id", "is_newConversation" and
 * the first recipient "conversationName". A sent message ends the screen with result 26.
 */
public class CreateOrReplyConversationActivity extends ActionBarHost implements EngineListener {
    private ForumStatus forumStatus;
    private boolean newConversation;
    private EditText toView;
    private EditText subjectView;
    private EditText bodyView;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        // The forum id falls back to 0 when the extra is missing, and the status is then looked up
        // by that id.
        forumStatus = ConversationManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        newConversation = getIntent().getBooleanExtra("is_newConversation", false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        toView = new EditText(this);
        subjectView = new EditText(this);
        bodyView = new EditText(this);
        toView.setHint(R.string.message_to_hint);
        subjectView.setHint(R.string.message_subject_hint);
        bodyView.setHint(R.string.chat_input_hint);
        // In reply mode the recipient and subject fields are still created but never added to the
        // layout, and send() does not read them.
        if (newConversation) {
            toView.setText(getIntent().getStringExtra("conversationName"));
            layout.addView(toView);
            layout.addView(subjectView);
        }
        layout.addView(bodyView);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected matches to start a send.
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
        // While a request is running, a second tap on send is ignored. The flag is written through
        // setLoading, which this class provides as the engine listener.
        if (loading)
            return;
        ArrayList<Object> params = new ArrayList<Object>();
        if (newConversation) {
            ArrayList<Object> users = new ArrayList<Object>();
            // Recipients are split on commas, trimmed, and blanks are dropped: "ann, ,bob" gives
            // two entries, "ann" and "bob". Each name is sent as bytes in the platform default
            // charset.
            for (String name : toView.getText().toString().split(","))
                if (name.trim().length() > 0)
                    users.add(name.trim().getBytes());
            // The recipient list is sent as a single array element, so the parameters are [names,
            // subject, body].
            params.add(users.toArray());
            params.add(subjectView.getText().toString().getBytes());
            params.add(bodyView.getText().toString().getBytes());
            new TapatalkEngine(this, forumStatus, this).call("new_conversation", params);
        } else {
            // The conversation id is sent as a plain String rather than bytes, so the parameters
            // are [conv_id, body].
            params.add(getIntent().getStringExtra("conv_id"));
            params.add(bodyView.getText().toString().getBytes());
            new TapatalkEngine(this, forumStatus, this).call("reply_conversation", params);
        }
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // On failure the screen stays open with its text, so the user can send again.
        if (!engineResponse.isSuccess()) {
            Toast.makeText(this, R.string.post_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller receives result code 26 when a message was sent.
        setResult(26);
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
