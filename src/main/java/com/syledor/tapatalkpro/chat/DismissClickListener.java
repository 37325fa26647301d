/*
 * Dialog button listener that closes the dialog and does nothing else; ChatLinkClickHandler uses
 * it for Cancel.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ChatMessageViewHolder holder;

    DismissClickListener(ChatMessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
