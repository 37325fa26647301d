/*
 * Applies conversation-list results, delivered as Messages, to a ConversationListFragment on the
 * thread of the Looper this Handler was created on. The fragment is held weakly, so messages that
 * arrive after it is collected or detached are dropped. Message what 1 replaces the fragment's
 * list and counts, and what 2 merges a further page into the list. Both end by hiding the loading
 * view and refreshing the adapter. An arg1 of 15 marks a preliminary result: refresh stays enabled
 * on what 1, and the merge is skipped on what 2.
 */
package com.syledor.tapatalkpro.ics.conversation;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class ConversationHandler extends Handler {
    /**
     * Weak so that a queued message does not keep a closed fragment alive; handleMessage checks it
     * for null before each use.
     */
    WeakReference<ConversationListFragment> fragmentRef;

    public ConversationHandler(ConversationListFragment instance) {
        this.fragmentRef = new WeakReference(instance);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.fragmentRef != null && this.fragmentRef.get() != null) {
            ConversationListFragment instance = (ConversationListFragment) this.fragmentRef.get();
            // The views of a detached fragment are not touched.
            if (!instance.isDetached()) {
                int i;
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            // 15 tags the early result posted by onConversationsLoading, while the
                            // refresh spinner is still running, so only the final result disables
                            // refresh.
                            if (msg.arg1 != 15) {
                                instance.setRefreshEnabled(false);
                            }
                            ConversationListBean result = (ConversationListBean) msg.obj;
                            instance.conversations.clear();
                            instance.conversations = result.getList();
                            instance.totalCount = result.getConversation_count();
                            instance.pendingCount = result.getUnread_count();
                            // An empty result becomes a single type-1 row. For example, zero
                            // conversations gives a one-item list, which the what 2 branch later
                            // recognises and replaces.
                            if (instance.conversations.size() == 0) {
                                instance.conversations.add(new Conversation(1));
                            }
                            instance.loadingView.setVisibility(View.GONE);
                            instance.refreshAdapter();
                            return;
                        }
                        return;
                    case 2:
                        if (msg.obj != null) {
                            instance.setRefreshEnabled(false);
                            // A preliminary (15) result is not merged, so only the final result
                            // adds rows and updates the counts.
                            if (msg.arg1 != 15) {
                                ArrayList<Conversation> isExistIds = new ArrayList();
                                ConversationListBean result = (ConversationListBean) msg.obj;
                                List<Conversation> conversations = result.getList();
                                // An empty page leaves the list unchanged but still updates both
                                // counts below.
                                if (conversations.size() > 0) {
                                    int x;
                                    // A list holding only the empty-list row (type 1) is replaced by
                                    // the new page; otherwise the page is appended.
                                    if (instance.conversations.size() != 1) {
                                        for (i = 0; i < conversations.size(); i++) {
                                            instance.conversations.add(conversations.get(i));
                                        }
                                    } else if (((Conversation) instance.conversations.get(instance.conversations.size() - 1)).getType() != 1) {
                                        for (x = 0; x < conversations.size(); x++) {
                                            instance.conversations.add(conversations.get(x));
                                        }
                                    } else {
                                        instance.conversations.clear();
                                        instance.conversations.addAll(conversations);
                                    }
                                }
                                instance.totalCount = result.getConversation_count();
                                instance.pendingCount = result.getUnread_count();
                            }
                        }
                        // Runs even when msg.obj is null, so the footer and loading view are
                        // cleared after any what 2 message.
                        if (instance.listView.getFooterViewsCount() > 0) {
                            instance.listView.removeFooterView(instance.footerView);
                        }
                        instance.loadingView.setVisibility(View.GONE);
                        instance.refreshAdapter();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
