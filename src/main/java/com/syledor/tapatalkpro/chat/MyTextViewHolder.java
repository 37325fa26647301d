/*
 * Binds a sent text message. The adapter fills in the date, avatar, like list and text, and then
 * the delivery status decides whether the send spinner or the failed icon is visible. Clicks on
 * the failed icon and the avatar, and long presses on the text, are forwarded to the adapter by
 * adapter position.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.util.StringUtil;

final class MyTextViewHolder extends MyChatViewHolder implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    TextView message;

    MyTextViewHolder(ChatMessageAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        message = (TextView) v.findViewById(R.id.message);
        // Keeps the text bubble no wider than the width the adapter provides.
        message.setMaxWidth(adapter.bubbleWidth);

        message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int itemPosition = getAdapterPosition();

                if(itemPosition != RecyclerView.NO_POSITION) {
                    adapter.deleteMessage(v, itemPosition);
                }

                // Returns false, so the long press is not consumed. The image holders return true
                // instead.
                return false;
            }
        });

        // For text rows the failed icon keeps this listener and sends the click to
        // adapter.onClick. The image holder swaps it for a resend listener.
        sendFailed.setOnClickListener(this);

        StringUtil.checkLikeSupport();
        likeListLayout.setVisibility(View.GONE);

        avatar.setOnClickListener(this);
    }

    @Override
    final void bind(int p) {
        ChatItem item = adapter.getItem(p);

        adapter.bindDate(time, p, item);
        adapter.bindAvatar(avatar, item);

        adapter.bindLikeList(item, this);
        adapter.bindText(message, item);

        // Status 1 shows the spinner, 0 hides both views, and 2 shows the failed icon. Any other
        // value leaves both views as last bound.
        if (item.getDeliveryStatus() == 1) {
            progress.setVisibility(View.VISIBLE);
            sendFailed.setVisibility(View.GONE);
        } else if (item.getDeliveryStatus() == 0) {
            progress.setVisibility(View.GONE);
            sendFailed.setVisibility(View.GONE);
        } else if (item.getDeliveryStatus() == 2) {
            progress.setVisibility(View.GONE);
            sendFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        int itemPosition = getAdapterPosition();

        if (itemPosition != RecyclerView.NO_POSITION) {
            adapter.onClick(v, itemPosition);
        }
    }
}
