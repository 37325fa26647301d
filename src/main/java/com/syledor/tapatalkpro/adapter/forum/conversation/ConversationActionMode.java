/*
 * Backs the contextual action bar opened on one conversation row. Choosing an item starts the
 * forum call: leaving goes through ConversationListLoader, and marking unread calls
 * mark_conversation_unread through TapatalkEngine with this class as the listener. It then
 * immediately posts an EventBus message carrying the conversation and its row position, and closes
 * the mode. Closing resets the adapter's and the fragment's action-mode markers.
 */
package com.syledor.tapatalkpro.adapter.forum.conversation;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.forumpm.ConversationListLoader;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.conversation.ConversationListFragment;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Action mode of a long-pressed conversation: leave (delete) it or mark it unread. The list hears
 * of either through the events delete_conversation and mark_unread_conversation.
 */
public final class ConversationActionMode implements ActionMode.Callback, EngineListener {
    private Activity activity;
    private Conversation conversation;
    /**
     * This is the row position at long-press time. It is sent with the event so the list can find
     * the row; ConversationAdapter.removeConversation checks that row against the conversation's
     * id.
     */
    private int position;
    private ConversationAdapter adapter;
    private ForumStatus forumStatus;
    private ConversationActionCallback listener;
    private boolean loading;

    public ConversationActionMode(Activity activity, Conversation conversation, int position, ListView listView,
                                  ConversationAdapter adapter, ForumStatus forumStatus, ConversationActionCallback callback) {
        this.activity = activity;
        this.conversation = conversation;
        this.position = position;
        this.adapter = adapter;
        this.forumStatus = forumStatus;
        this.listener = callback;
    }

    public final void setListener(ConversationActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Item ids 1 and 2 are what onActionItemClicked tests; any id other than 1 is handled as
        // mark unread.
        menu.add(0, 1, 0, R.string.delete);
        menu.add(0, 2, 0, R.string.mark_unread);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        EventMessage message;
        if (item.getItemId() == 1) {
            // The result of leaving goes to listener, not to this class.
            new ConversationListLoader(forumStatus, activity).leaveConversation(conversation.getConv_id(), listener);
            message = new EventMessage("com.gcspublishing.beerforum|delete_conversation");
        } else {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(conversation.getConv_id());
            new TapatalkEngine(this, forumStatus, activity).call("mark_conversation_unread", params);
            message = new EventMessage("com.gcspublishing.beerforum|mark_unread_conversation");
        }
        message.put("conversation", conversation);
        message.put("position", position);
        // The event is posted right after the request starts, without waiting for the forum's
        // reply, so the list changes at once.
        EventBus.getDefault().post(message);
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing both markers lets a later long press open a new action mode.
        adapter.actionMode = null;
        ConversationListFragment.actionModeActive = false;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
    }

    @Override
    public final void setLoading(boolean loading) {
        // The loading state is kept for the engine, which reads it back through isLoading.
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
