/*
 * Receives the user's choice from the invite dialog: confirm, or cancel along with the dialog that
 * was shown.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

public interface InviteDialogListener {
	void onConfirm();
	void onCancel(DialogInterface dialog);
}
