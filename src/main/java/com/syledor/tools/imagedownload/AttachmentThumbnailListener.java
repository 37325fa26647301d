package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The thumbnail of an attachment that needs a login: once it shows, the lock is drawn over it;
 * without one, the attachment's lock is shown instead.
 */
final class AttachmentThumbnailListener extends SimpleImageLoadingListener {
    private final PostImageLayout layout;

    AttachmentThumbnailListener(PostImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        layout.imageLockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        layout.attachLockView.setVisibility(View.VISIBLE);
    }
}
