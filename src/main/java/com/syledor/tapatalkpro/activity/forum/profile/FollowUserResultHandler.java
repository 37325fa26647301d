package com.syledor.tapatalkpro.activity.forum.profile;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.ActionResultCallback;

/**
 * Hears the server's answer to following the profile's user; a refusal is shown.
 */
final class FollowUserResultHandler implements ActionResultCallback {
    private final ForumProfileFragment fragment;

    FollowUserResultHandler(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionResult(boolean success, String description) {
        if (!success && fragment.profilesActivity != null && description != null && description.length() > 0)
            Toast.makeText(fragment.profilesActivity, description, Toast.LENGTH_SHORT).show();
    }
}
