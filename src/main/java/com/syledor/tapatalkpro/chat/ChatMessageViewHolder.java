/*
 * Binds one text chat item: its date through the adapter, its text parsed as HTML, and a link
 * handler made for that item so that taps act on its message type.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

final class ChatMessageViewHolder extends ChatViewHolder {
    TextView timeView;
    TextView messageView;

    final ChatMessageAdapter adapter;

    ChatMessageViewHolder(ChatMessageAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        timeView = (TextView) v.findViewById(R.id.time);
        messageView = (TextView) v.findViewById(R.id.message);
    }

    @Override
    final void bind(int position) {
        ChatItem chatItem = adapter.getItem(position);
        adapter.bindDate(timeView, position, chatItem);
        messageView.setText(Html.fromHtml(chatItem.getText()));
        // A new handler is created on each bind, because the holder is reused for other positions
        // and items.
        messageView.setMovementMethod(new ChatLinkClickHandler(this, chatItem));
    }
}
