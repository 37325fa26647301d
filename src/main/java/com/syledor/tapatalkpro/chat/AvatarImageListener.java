/*
 * Sets a loaded bitmap on an ImageView only when the view's tag is an ImageTag whose url equals
 * the loaded URI. A view that was rebound to another image in the meantime therefore keeps its
 * newer picture.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class AvatarImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view instanceof ImageView) {
            Object tag = view.getTag();
            if (tag instanceof ImageTag) {
                ImageTag imageTag = (ImageTag) tag;
                if (imageTag.url != null && imageTag.url.equals(imageUri)) {
                    ((ImageView) view).setImageBitmap(loadedImage);
                }
            }
        }
    }
}
