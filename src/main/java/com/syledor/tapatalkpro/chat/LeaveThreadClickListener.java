/*
 * Handles agreeing to leave a chat thread. It dismisses the dialog, blocks the partner when it was
 * built with true, deletes the adapter's thread, and then finishes the activity with result 1.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

final class LeaveThreadClickListener implements DialogInterface.OnClickListener {
    final ChatMessageViewHolder holder;
    final boolean blockPartner;

    LeaveThreadClickListener(ChatMessageViewHolder holder, boolean block) {
        this.holder = holder;
        this.blockPartner = block;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        dialog.dismiss();
        if (blockPartner) {
            ChatManager.getInstance().blockUser(
                    holder.adapter.thread);
        }
        ChatManager.getInstance().deleteThread(
                holder.adapter.thread, true);
        // The result is set before finish() so that the calling screen receives 1.
        holder.adapter.activity.setResult(1);
        holder.adapter.activity.finish();
    }
}
