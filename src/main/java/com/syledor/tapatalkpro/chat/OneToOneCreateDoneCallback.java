/*
 * Runs when creating a one-to-one thread succeeds: it closes the waiting dialog and opens the room
 * for the new thread with the person described by the chat bean.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.ProgressDialog;

import com.braunster.chatsdk.dao.BThread;

import org.jdeferred.DoneCallback;

/**
 * The 1:1 thread was created: the progress dialog goes away and the chat room opens.
 */
final class OneToOneCreateDoneCallback implements DoneCallback<BThread> {
    final ChatManager chatManager;
    final ProgressDialog progressDialog;
    final Activity activity;
    final TapaTalkToChatBean chatBean;

    OneToOneCreateDoneCallback(ChatManager manager, ProgressDialog progressDialog, Activity activity, TapaTalkToChatBean chatBean) {
        this.chatManager = manager;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.chatBean = chatBean;
    }

    @Override
    public void onDone(BThread thread) {
        // The thread from the SDK is passed on as is, together with the activity that started the
        // creation.
        progressDialog.dismiss();
        ChatManager.openChatRoom(thread, activity, chatBean);
    }
}
