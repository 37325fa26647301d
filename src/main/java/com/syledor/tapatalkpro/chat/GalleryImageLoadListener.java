package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a loaded grid photo, unless the cell was recycled for another url meanwhile.
 */
final class GalleryImageLoadListener extends SimpleImageLoadingListener {
    final GalleryPhotoHolder holder;

    GalleryImageLoadListener(GalleryPhotoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageUri != null && imageUri.equals(holder.photo.getTag())) {
            holder.photo.setImageBitmap(loadedImage);
        }
    }
}
