/*
 * Holds the photo view and badge of one media grid cell, both looked up once when the holder is
 * made, plus the fragment that owns the grid.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gcspublishing.beerforum.R;

/**
 * One cell of the room's media grid.
 */
final class GalleryPhotoHolder extends RecyclerView.ViewHolder {
    final ChatGalleryFragment host;
    ImageView photo;
    View badge;

    GalleryPhotoHolder(ChatGalleryFragment host, View view) {
        super(view);
        this.host = host;
        photo = (ImageView) view.findViewById(R.id.photo);
        badge = view.findViewById(R.id.badge);
    }
}
