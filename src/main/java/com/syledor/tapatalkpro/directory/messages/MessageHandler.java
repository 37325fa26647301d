/*
 * Runs on its looper's thread and acts only on what 1. It replaces the fragment's items with the
 * list in obj, clears listLoaded and redraws. It then shows or hides the empty view and passes the
 * list on to update the unread counts.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Puts the rows read by LoadMessagesTask into the inbox list on the main thread.
 */
final class MessageHandler extends Handler {
    private WeakReference<InboxFragment> fragmentRef;

    MessageHandler(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<InboxFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        InboxFragment fragment = fragmentRef.get();
        // The message is dropped when the fragment is collected, has no activity or is detached,
        // or when the message code is not 1.
        if (fragment == null || fragment.activity == null || fragment.isDetached() || msg.what != 1) {
            return;
        }
        ArrayList list = (ArrayList) msg.obj;
        fragment.items.clear();
        fragment.items.addAll(list);
        fragment.listLoaded = false;
        fragment.adapter.notifyDataSetChanged();
        if (fragment.items.size() == 0) {
            // While a refresh is running, an empty list does not bring up the empty view.
            if (!fragment.refreshing) {
                fragment.emptyStateShown = true;
                fragment.showEmptyView();
            }
        } else {
            fragment.emptyStateShown = false;
            fragment.hideEmptyView();
        }
        fragment.updateUnreadCounts(list);
    }
}
