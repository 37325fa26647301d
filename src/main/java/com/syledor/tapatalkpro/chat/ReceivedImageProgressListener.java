/*
 * Shows image-loader progress as a whole percentage on a ReceivedImageViewHolder, held weakly and
 * applied only while the loading URI still matches the GifImageView's ImageTag.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;

final class ReceivedImageProgressListener implements ImageLoadingProgressListener {
    private WeakReference<ReceivedImageViewHolder> holder;

    ReceivedImageProgressListener(ReceivedImageViewHolder holder){
        this.holder = new WeakReference<>(holder);
    }

    @Override
    public final void onProgressUpdate(String imageUri, View view, int current, int total) {
        if (holder != null && holder.get() != null) {
            ReceivedImageViewHolder parentHolder = holder.get();

            if (parentHolder.gifImage.getTag() instanceof ImageTag) {
                if (imageUri.equals(((ImageTag) parentHolder.gifImage.getTag()).url)) {
                    parentHolder.progressBar.setVisibility(View.VISIBLE);
                    // Truncated percentage. For example, 300 of 1200 bytes gives 0.25 × 100 = 25.
                    // With total 0 the cast yields 0 for NaN or Integer.MAX_VALUE for infinity.
                    int p = (int) ((float) current / (float) total * 100);
                    parentHolder.progressText.setText(p + "%");
                    parentHolder.progressBar.setPercent(p);
                } else {
                    // A reused row now shows a different image, so the overlay is cleared.
                    parentHolder.progressText.setText("");
                    parentHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
