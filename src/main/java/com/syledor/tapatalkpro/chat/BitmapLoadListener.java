/*
 * Shows the full-size image in the photo view of the gallery card whose ImageLoadListener started
 * this second load.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class BitmapLoadListener extends SimpleImageLoadingListener {
    final ImageLoadListener owner;

    BitmapLoadListener(ImageLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null or recycled bitmap is skipped, so the view keeps the thumbnail it already shows.
        if (loadedImage != null && !loadedImage.isRecycled())
            owner.holder.photo.setImageBitmap(loadedImage);
    }
}
