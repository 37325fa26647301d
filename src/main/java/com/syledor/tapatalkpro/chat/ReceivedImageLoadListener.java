/*
 * Load callbacks for a ReceivedImageViewHolder, acting on its GifImageView. The holder is held
 * weakly and checked on every callback. The start and complete callbacks act only when the view
 * carries an ImageTag, and they show progress or the bitmap only when the loading URI equals that
 * tag's url. On failure, the progress is hidden, the background is shown with the theme's
 * broken-image drawable, and the failure is reported to ImageDownloader.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.imagedownload.ImageDownloader;

import java.lang.ref.WeakReference;

final class ReceivedImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    private WeakReference<ReceivedImageViewHolder> holder;

    ReceivedImageLoadListener(ReceivedImageViewHolder holder){
        this.holder = new WeakReference<>(holder);
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (holder != null && holder.get() != null){
            ReceivedImageViewHolder parentHolder = holder.get();

            // The ImageTag is set in ReceivedImageViewHolder.bind before the download starts.
            if (parentHolder.gifImage.getTag() instanceof ImageTag) {
                if (imageUri.equals(((ImageTag) parentHolder.gifImage.getTag()).url)) {
                    parentHolder.progressBar.setVisibility(View.VISIBLE);
                    parentHolder.progressBar.setVisibility(View.VISIBLE);
                    parentHolder.progressText.setVisibility(View.VISIBLE);
                    parentHolder.progressText.setText("0%");
                    parentHolder.progressBar.setPercent(0.0F);
                } else {
                    parentHolder.progressBar.setVisibility(View.GONE);
                    parentHolder.progressText.setText("");
                }

                // The loading drawable is set whenever the view carries an ImageTag, even when the
                // URI belongs to an earlier binding of the row.
                parentHolder.gifImage.setImageResource(R.drawable.image_load);
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (holder != null && holder.get() != null){
            ReceivedImageViewHolder parentHolder = holder.get();

            if (parentHolder.gifImage.getTag() instanceof ImageTag) {
                ImageTag tag = (ImageTag) parentHolder.gifImage.getTag();

                if (imageUri.equals(tag.url)) {
                    parentHolder.progressBar.setVisibility(View.GONE);
                    parentHolder.progressText.setText("");

                    // Passes the bitmap and tag to the adapter's shared static binding.
                    ChatMessageAdapter.bindImage(parentHolder.gifImage, loadedImage, tag);
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (holder != null && holder.get() != null){
            ReceivedImageViewHolder parentHolder = holder.get();

            // Failure does not compare the URI with the tag. The row's progress is hidden and the
            // broken image is shown on the visible background.
            parentHolder.progressBar.setVisibility(View.GONE);
            parentHolder.imageBackground.setVisibility(View.VISIBLE);
            parentHolder.gifImage.setImageResource(ThemeSettings.isLightTheme(TapatalkApp.getInstance()) ?
                    R.drawable.image_broken : R.drawable.image_broken_dark);
            parentHolder.progressBar.setVisibility(View.GONE);
            parentHolder.progressText.setText("");

            // Reports the failure to the shared downloader after the row has been updated.
            ImageDownloader.getInstance().onLoadFailed(imageUri, failReason);
        }
    }
}
