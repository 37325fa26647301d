/*
 * OK handler for the no-permission notice. It runs no code of its own, so a tap only closes the
 * dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class NoPermissionOkListener implements DialogInterface.OnClickListener {
    final InviteUserDialog owner;

    NoPermissionOkListener(InviteUserDialog owner) {
        this.owner = owner;
    }

	@Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
