package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Shows a forum user's profile (ForumProfileFragment). Extras: "tapatalk_forum_id" (as a String),
 * "userid", "iconusername", "usericon", "forum" (TapatalkForum), KEY_FROM and "need_get_config";
 * they become the fragment's arguments.
 */
public class ProfilesActivity extends ActionBarHost {
    public static final String KEY_FROM = "profile_from";
    public static final String FROM_PUBLIC_PROFILE = "from_public_profile";

    public ForumStatus forumStatus;
    public boolean canUpload;
    private ForumProfileFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        Object forumId = args.get("tapatalk_forum_id");
        if (forumId != null) {
            args.putString("tapatalk_forum_id", String.valueOf(forumId));
            forumStatus = ConversationManager.getInstance().getForumStatus(Integer.parseInt(String.valueOf(forumId)));
        }
        args.putBoolean("need_get_config", getIntent().getBooleanExtra("need_get_config", false));
        if (savedInstanceState == null) {
            fragment = new ForumProfileFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitNow();
            fragment.onSupportActionBarReady(this);
        } else {
            fragment = (ForumProfileFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }

    public final void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * The profile starts its screens (follow lists 100, public profile 101, ban 500, avatar
     * picker 1000/1001, crop 21) from this activity, so their results are handed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requests the fragment started itself were already handed to it by super
        if (fragment != null && requestCode >> 16 == 0)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
