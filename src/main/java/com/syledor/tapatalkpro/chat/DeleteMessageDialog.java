/*
 * Confirms and deletes one message: show opens a yes/cancel dialog, and yes calls delete, which
 * asks the server first and only after a successful answer removes the stored entity and the local
 * copy and notifies the listener.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.chat.api.DeleteMessageCallback;
import com.syledor.tapatalkpro.chat.api.DeleteMessageHelper;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tools.url.ForumUrls;

/**
 * Asks before deleting one chat message; on yes the message is deleted on the server and in the
 * store, and the remove listener takes the row out of the list.
 */
final class DeleteMessageDialog {
    private final Activity activity;
    private final BThread thread;
    private final BMessage message;
    /**
     * Optional and may stay null; it is read when the server answers, so a listener set after show
     * is still used.
     */
    private OnRemoveListener removeListener;

    DeleteMessageDialog(Activity activity, BThread thread, BMessage message) {
        this.activity = activity;
        this.thread = thread;
        this.message = message;
    }

    void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void delete() {
        // The id is read once up front and used both in the server url and for the local removal
        // after the entity is deleted.
        final String messageId = message.getEntityID();
        new DeleteMessageHelper(activity).deleteMessage(
                ForumUrls.getDeleteMessageUrl(activity, thread.getEntityID(), messageId),
                new DeleteMessageCallback() {
                    @Override
                    public void onDeleted(boolean isSuccess) {
                        // On failure nothing is removed locally and the listener is not called, so
                        // the row stays as it was.
                        if (isSuccess) {
                            DaoCore.deleteEntity(message);
                            ForumUtils.removeLocalMessage(messageId, ChatFragment.class.getSimpleName());
                            if (removeListener != null) {
                                removeListener.onRemoved();
                            }
                        }
                    }
                });
    }
}
