package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Shows one subforum's topics (SubforumTopicFragment). Extras: "subforum", "tapatalkforum" and
 * "tapatalk_forum_id"; when the forum is not loaded yet its status is fetched first.
 */
public class SubForumActivity extends ActionBarHost {
    private SubforumTopicFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Subforum subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        subforum.setTapatalkForumId(String.valueOf(forumId));
        if (savedInstanceState != null)
            return;
        if (ConversationManager.getInstance().getForumStatus(forumId) != null) {
            showSubforum(subforum);
        } else {
            new ForumStatusLoader(this, forum).fetchForumStatus(true, new ForumStatusLoadCallback() {
                @Override
                public void onForumStatus(ForumStatus forumStatus) {
                    ConversationManager.getInstance().setForumStatus(forumStatus);
                    showSubforum(subforum);
                }

                @Override
                public void onFailure(boolean result, String errorMsg) {
                    finish();
                }
            });
        }
    }

    final void showSubforum(Subforum subforum) {
        fragment = SubforumTopicFragment.newInstance(subforum);
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    /**
     * Closes the screen when its subforum page asks to leave.
     */
    public final void closeFragment(Fragment f) {
        finish();
    }

    /**
     * The page starts the new-topic screen from this activity, so its result is handed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requests a fragment started itself were already handed to it by super
        if (fragment != null && requestCode >> 16 == 0)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
