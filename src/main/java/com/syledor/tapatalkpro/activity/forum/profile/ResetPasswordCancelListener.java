package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;

/**
 * Closes the reset-password dialog and forgets the account it was opened for.
 */
final class ResetPasswordCancelListener implements DialogInterface.OnClickListener {
    private final ForumProfileFragment fragment;

    ResetPasswordCancelListener(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.resetAuid = 0;
        fragment.resetName = null;
        fragment.resetDisplayName = null;
        dialog.dismiss();
    }
}
