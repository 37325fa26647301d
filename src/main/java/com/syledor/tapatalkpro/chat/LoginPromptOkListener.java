/*
 * OK handler for the login prompt. It runs no code of its own, so a tap only closes the dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class LoginPromptOkListener implements DialogInterface.OnClickListener {
    final InviteUserDialog owner;

    LoginPromptOkListener(InviteUserDialog owner) {
        this.owner = owner;
    }

	@Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
