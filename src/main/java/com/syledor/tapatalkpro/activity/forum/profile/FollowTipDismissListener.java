package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Got it" on the follow tip: the tip is not shown again.
 */
final class FollowTipDismissListener implements DialogInterface.OnClickListener {
    private final ForumProfileFragment fragment;

    FollowTipDismissListener(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.profilesActivity.getSharedPreferences("follow_dialog", Context.MODE_PRIVATE).edit().putBoolean("isFollow", true).apply();
    }
}
