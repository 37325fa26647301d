/*
 * Image-loader callbacks that drive the progress overlay and the final picture of a
 * MyImageViewHolder during a remote load. The holder is held through a weak reference, so a
 * pending download does not keep a discarded row alive, and each callback first checks that it is
 * still reachable. Because RecyclerView reuses holders, the start and complete callbacks update
 * the row only when the URI being loaded equals the url of the ImageTag currently on the image
 * view. A stale load only hides the progress.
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

final class MyImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    private WeakReference<MyImageViewHolder> holder;

    MyImageLoadListener(MyImageViewHolder holder){
        this.holder = new WeakReference<>(holder);
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (holder != null && holder.get() != null){
            MyImageViewHolder parentHolder = holder.get();

            // The ImageTag is set in MyImageViewHolder.bind before displayImage is called. If the
            // view carries no ImageTag, nothing is changed.
            if (parentHolder.image.getTag() instanceof ImageTag) {
                if (imageUri.equals(((ImageTag) parentHolder.image.getTag()).url)) {
                    parentHolder.progressBar.setVisibility(View.VISIBLE);
                    parentHolder.progressBar.setPercent(0.0F);
                    parentHolder.progressText.setVisibility(View.VISIBLE);
                    parentHolder.progressText.setText("0%");
                    // Clearing the drawable before setting the loading placeholder drops any
                    // bitmap left over from the message this view showed before.
                    parentHolder.image.setImageDrawable(null);
                    parentHolder.image.setImageResource(R.drawable.image_load);
                } else {
                    // The URI belongs to an earlier binding of this reused row, so only the
                    // overlay is cleared.
                    parentHolder.progressBar.setVisibility(View.GONE);
                    parentHolder.progressText.setText("");
                }
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (holder != null && holder.get() != null){
            MyImageViewHolder parentHolder = holder.get();

            if (parentHolder.image.getTag() instanceof ImageTag) {
                ImageTag tag = (ImageTag) parentHolder.image.getTag();

                if (imageUri.equals(tag.url)) {
                    parentHolder.progressBar.setVisibility(View.GONE);
                    parentHolder.progressText.setText("");

                    // Hands the bitmap to the adapter's static binding together with the tag,
                    // which carries the size the view was given in bind.
                    ChatMessageAdapter.bindImage(parentHolder.image, loadedImage, tag);
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // This callback does not compare the URI with the tag. It shows the theme's broken-image
        // drawable over the visible background on whatever row the holder now shows.
        if (holder != null && holder.get() != null){
            MyImageViewHolder parentHolder = holder.get();

            parentHolder.progressBar.setVisibility(View.GONE);
            parentHolder.progressText.setText("");
            parentHolder.imageBackground.setVisibility(View.VISIBLE);
            parentHolder.image.setImageResource(ThemeSettings.isLightTheme(TapatalkApp.getInstance()) ?
                    R.drawable.image_broken : R.drawable.image_broken_dark);

            // Reports the failure to the shared downloader after the row has been updated.
            ImageDownloader.getInstance().onLoadFailed(imageUri, failReason);
        }
    }
}
