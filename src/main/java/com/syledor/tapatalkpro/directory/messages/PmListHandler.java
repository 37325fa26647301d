/*
 * Receives database query results on the thread that created it and writes them into the
 * fragment's list. A weak reference means a queued message does not keep a destroyed fragment
 * alive. Results are dropped when the fragment is gone, detached or has no activity.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.cache.CachedMessage;

import java.lang.ref.WeakReference;
import java.util.List;

final class PmListHandler extends Handler {
    WeakReference<PmListFragment> fragmentRef;

    PmListHandler(PmListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @SuppressWarnings({"unchecked", "SwitchStatementWithoutDefaultBranch"})
    @Override
    public final void handleMessage(Message msg) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            PmListFragment fragment = fragmentRef.get();
            if (fragment.activity != null && !fragment.isDetached()) {
                switch (msg.what) {
                    case 1:
                        List<CachedMessage> messageList = (List<CachedMessage>) msg.obj;
                        // The list is cleared before the new rows are added, so the result fully
                        // replaces the list. This also removes any "Loading" placeholder the
                        // scroll listener added.
                        fragment.items.clear();
                        fragment.items.addAll(messageList);
                        fragment.adapter.notifyDataSetChanged();
                        break;
                }
            }

        }

    }
}
