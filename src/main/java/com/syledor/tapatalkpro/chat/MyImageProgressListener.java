/*
 * Turns image-loader byte counts into a whole percentage shown on a MyImageViewHolder, reached
 * through a weak reference that is checked on every update.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;

final class MyImageProgressListener implements ImageLoadingProgressListener {
    private WeakReference<MyImageViewHolder> holder;

    MyImageProgressListener(MyImageViewHolder holder){
        this.holder = new WeakReference<>(holder);
    }

    @Override
    public final void onProgressUpdate(String imageUri, View view, int current, int total) {
        if (holder != null && holder.get() != null){
            MyImageViewHolder parentHolder = holder.get();

            // The percentage is truncated. For example, current 512 of total 2048 gives 0.25 × 100
            // = 25. With total 0 the float division gives NaN, which casts to 0, or infinity,
            // which casts to Integer.MAX_VALUE.
            int p = (int) ((float) current / (float) total * 100);

            // The percentage is applied only while the URI still matches the view's ImageTag.
            // Otherwise the overlay of a reused row is hidden.
            if (parentHolder.image.getTag() instanceof ImageTag) {
                if (imageUri.equals(((ImageTag) parentHolder.image.getTag()).url)) {
                    parentHolder.progressBar.setVisibility(View.VISIBLE);
                    parentHolder.progressText.setText(p + "%");
                    parentHolder.progressBar.setPercent(p);
                } else {
                    parentHolder.progressText.setText("");
                    parentHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
