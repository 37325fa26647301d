/*
 * Opens one private message. Once ForumStatusLoader delivers the forum's status, it calls
 * get_message, and the engine hands the reply back to onEngineResponse, which fills the title and
 * a single TextView. The loading flag is only stored for the engine through setLoading and read
 * back by isLoading; isRefreshing reports false.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one private message of a forum (get_message): subject, sender and text. Extras: "pm"
 * (PrivateMessage) and "forum" (TapatalkForum); the forum's status is loaded first when it is not
 * yet.
 */
public class PMContentActivity extends ActionBarHost implements EngineListener {
    /**
     * The image loader and options post images shown on this screen use.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    private PrivateMessage message;
    private TextView contentView;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        imageLoader = TapatalkApp.getInstance().imageLoader;
        displayOptions = TapatalkApp.getInstance().displayOptions;
        // The "pm" extra supplies the message id and folder for the request, and the subject used
        // until the reply arrives.
        message = (PrivateMessage) getIntent().getSerializableExtra("pm");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        setTitle(message.getMsgSubject());
        contentView = new TextView(this);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(contentView);
        // The get_message call sits inside the callback, so it is only made with a loaded status
        // for this forum.
        new ForumStatusLoader(this, forum).fetchForumStatus(false, new ForumStatusLoadCallback() {
            @Override
            public void onForumStatus(ForumStatus forumStatus) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(message.getMsgid());
                // Parameters go in this order: message id, then folder. The folder is "inbox" for
                // a received message and "sent" otherwise.
                params.add(message.isInbox() ? "inbox" : "sent");
                new TapatalkEngine(PMContentActivity.this, forumStatus, PMContentActivity.this).call("get_message", params);
            }
        });
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // A failed call or a reply that is not a map leaves the screen as it was: the intent's
        // subject as title and an empty text.
        if (!engineResponse.isSuccess() || !(engineResponse.getResponse(true) instanceof HashMap))
            return;
        MapReader reader = new MapReader((HashMap<String, Object>) engineResponse.getResponse(true));
        setTitle(reader.getString("msg_subject", message.getMsgSubject()));
        // The sender, a blank line, then the body. Missing keys become empty strings, so msg_from
        // "A" and text_body "hi" show "A\n\nhi", and a reply with neither shows just the two line
        // breaks.
        contentView.setText(reader.getString("msg_from", "") + "\n\n" + reader.getString("text_body", ""));
    }

    @Override
    public final void setLoading(boolean loading) {
        // Set by TapatalkEngine around the call; nothing on this screen reads it besides
        // isLoading.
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
