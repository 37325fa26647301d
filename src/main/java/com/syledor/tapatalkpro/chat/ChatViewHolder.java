package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A chat list row that binds itself from the adapter position.
 */
abstract class ChatViewHolder extends RecyclerView.ViewHolder {

    ChatViewHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(int position);
}
