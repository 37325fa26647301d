/*
 * Passes the invite dialog's positive button to the owner's listener as onConfirm, and does
 * nothing if no listener was set.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class InviteConfirmListener implements DialogInterface.OnClickListener {
    final InviteUserDialog owner;

    InviteConfirmListener(InviteUserDialog owner) {
        this.owner = owner;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null)
            owner.listener.onConfirm();
    }
}
