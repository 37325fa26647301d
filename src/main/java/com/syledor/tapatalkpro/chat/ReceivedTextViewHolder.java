/*
 * Binds a received text message on top of ChatItemViewHolder. The adapter fills in the date,
 * nickname, avatar, message text and role icon. The like list and the like icon are hidden once at
 * creation. Avatar clicks and long presses on the text are forwarded to the adapter by adapter
 * position.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.util.StringUtil;

final class ReceivedTextViewHolder extends ChatItemViewHolder
        implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    TextView message;

    ReceivedTextViewHolder(ChatMessageAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        message = (TextView) v.findViewById(R.id.message);
        message.setMaxWidth(adapter.bubbleWidth);
        message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int itemPosition = getAdapterPosition();

                if(itemPosition != RecyclerView.NO_POSITION) {
                    adapter.deleteMessage(v, itemPosition);
                }

                // Returns false, so the long press is not consumed after the delete request, as in
                // the sent-text row.
                return false;
            }
        });

        StringUtil.checkLikeSupport();
        likeListLayout.setVisibility(View.GONE);

        likeIcon.setVisibility(View.GONE);

        avatarView.setOnClickListener(this);
    }

    @Override
    final void bind(int p) {
        // Received rows carry no delivery state, so binding consists only of adapter calls.
        ChatItem item = adapter.getItem(p);

        adapter.bindDate(timeView, p, item);
        adapter.bindNickname(userNameView, item);
        adapter.bindAvatar(avatarView, item);

        adapter.bindText(message, item);

        StringUtil.checkAdminSupport();
        // The adapter decides from the item whether the admin logo shows a role.
        adapter.bindRoleIcon(item, adminLogo);
    }

    @Override
    public final void onClick(View v) {
        // Only the avatar is wired to this listener. Clicks made while the position is NO_POSITION
        // are dropped.
        int itemPosition = getAdapterPosition();

        if (itemPosition != RecyclerView.NO_POSITION) {
            adapter.onClick(v, itemPosition);
        }
    }
}
