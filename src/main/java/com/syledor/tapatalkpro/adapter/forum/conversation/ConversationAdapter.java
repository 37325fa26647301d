/*
 * List adapter over a caller-supplied list of conversations, where each row is a plain text item
 * whose typeface shows its unread state. removeConversation and markUnread edit that same list in
 * place and then redraw. setConversations swaps the list without redrawing, so the caller must
 * notify afterwards.
 */
package com.syledor.tapatalkpro.adapter.forum.conversation;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.List;

/**
 * Rows of a forum's conversation list: the subject, bold while it has new posts. The action mode
 * opened by a long press is kept here.
 */
public final class ConversationAdapter extends BaseAdapter {
    public android.view.ActionMode actionMode;
    public ConversationActionMode actionModeCallback;
    private Activity activity;
    private ForumStatus forumStatus;
    private List<Conversation> conversations;

    public ConversationAdapter(Activity activity, ForumStatus forumStatus, List<Conversation> conversations) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.conversations = conversations;
    }

    public final void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    /**
     * Removes the row only if position is in range and the row there still has the same
     * conversation id, so a stale position leaves the list unchanged; the list is redrawn either
     * way.
     */
    public final void removeConversation(Conversation conversation, int position) {
        if (position >= 0 && position < conversations.size()
                && conversations.get(position).getConv_id().equals(conversation.getConv_id()))
            conversations.remove(position);
        notifyDataSetChanged();
    }

    public final void markUnread(int position) {
        // position must be valid, because there is no range check here.
        conversations.get(position).setNew_post(true);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView, or else inflates the platform's one-line item layout.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        Conversation conversation = conversations.get(position);
        // Conversations of type 1 show no subject text.
        view.setText(conversation.getType() == 1 ? "" : conversation.getConv_subject());
        view.setTypeface(null, conversation.isNew_post() ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
