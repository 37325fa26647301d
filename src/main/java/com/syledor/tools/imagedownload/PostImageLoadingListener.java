package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Follows the load of a post picture: a loaded bitmap is sized into the post, a failure shows the
 * broken-image sign; either way the picture becomes tappable.
 */
final class PostImageLoadingListener extends SimpleImageLoadingListener {
    private final PostImageLayout layout;

    PostImageLoadingListener(PostImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        layout.progressBar.setVisibility(View.VISIBLE);
        layout.clickDownIcon.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        layout.loaded = true;
        layout.adjustImageSize(loadedImage);
        layout.bindClick();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        layout.loaded = true;
        layout.progressBar.setVisibility(View.GONE);
        layout.brokenIcon.setVisibility(View.VISIBLE);
        layout.bindClick();
    }
}
