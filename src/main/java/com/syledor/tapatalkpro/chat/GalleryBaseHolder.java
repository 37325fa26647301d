/*
 * View holder that keeps its owning ChatGalleryItemActivity alongside the item view.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GalleryBaseHolder extends RecyclerView.ViewHolder {

    final ChatGalleryItemActivity activity;

    public GalleryBaseHolder(ChatGalleryItemActivity activity, View view) {
        super(view);
        this.activity = activity;
    }
}
