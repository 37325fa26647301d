/*
 * Passes the invite dialog's negative button to the owner's listener as onCancel with that dialog,
 * and does nothing if no listener was set.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class InviteCancelListener implements DialogInterface.OnClickListener {
    final InviteUserDialog owner;

    InviteCancelListener(InviteUserDialog owner) {
        this.owner = owner;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null)
            owner.listener.onCancel(dialog);
    }
}
