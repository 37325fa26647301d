package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.forum.pm.CreatePmActivity;

/**
 * "Send a private message" in the contact choices of a profile: opens a new message to the user.
 */
final class PmOptionClickListener implements DialogInterface.OnClickListener {
    private final ForumProfileFragment fragment;

    PmOptionClickListener(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != 0)
            return;
        Intent intent = new Intent(fragment.profilesActivity, CreatePmActivity.class);
        intent.putExtra("tapatalk_forum_id", ForumProfileFragment.currentForumStatus.getId());
        intent.putExtra("pmto", fragment.displayName);
        intent.putExtra("action", 6);
        fragment.profilesActivity.startActivity(intent);
    }
}
