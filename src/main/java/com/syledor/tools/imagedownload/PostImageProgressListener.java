/*
 * Turns the loader's byte counts into the percentage shown by the layout's progress bar.
 */
package com.syledor.tools.imagedownload;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Shows how much of a post picture has arrived.
 */
final class PostImageProgressListener implements ImageLoadingProgressListener {
    private final PostImageLayout layout;

    PostImageProgressListener(PostImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // A total of 0 or less means the size is unknown, so the bar is left as it is; 512 of 2048
        // gives 25.
        if (total > 0) {
            layout.progressBar.setPercent(current * 100f / total);
        }
    }
}
