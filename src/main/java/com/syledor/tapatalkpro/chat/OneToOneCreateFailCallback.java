/*
 * Runs when creating a one-to-one thread fails and only closes the waiting dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;

import com.braunster.chatsdk.object.BError;

import org.jdeferred.FailCallback;

/**
 * Creating the 1:1 thread failed: the progress dialog goes away and nothing opens.
 */
final class OneToOneCreateFailCallback implements FailCallback<BError> {
    final ChatManager chatManager;
    final ProgressDialog progressDialog;

    OneToOneCreateFailCallback(ChatManager manager, ProgressDialog progressDialog) {
        this.chatManager = manager;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFail(BError error) {
        // The error is neither read nor shown, so the user stays on the current screen with no
        // message.
        progressDialog.dismiss();
    }
}
