package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The loading row at the end of the media grid.
 */
final class GalleryLoadingHolder extends RecyclerView.ViewHolder {
    final ChatGalleryFragment host;

    GalleryLoadingHolder(ChatGalleryFragment host, View view) {
        super(view);
        this.host = host;
    }
}
