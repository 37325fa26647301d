/*
 * Load callbacks that MyImageViewHolder uses for URLs starting with "file", meaning pictures read
 * from the device. Like MyImageLoadListener, it holds the holder weakly and ignores callbacks
 * whose URI no longer matches the view's ImageTag. It shows no percentage: the start callback only
 * puts up the loading placeholder. On completion, the progress widgets are hidden only when the
 * message's delivery status is 0.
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

final class MyImageLoadWithMessageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    /**
     * Strong reference to the message being bound. Only its delivery status is read, at
     * completion.
     */
    private ChatItem message;
    private WeakReference<MyImageViewHolder> holder;

    MyImageLoadWithMessageListener(MyImageViewHolder holder, ChatItem message){
        this.holder = new WeakReference<>(holder);
        this.message = message;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (holder != null && holder.get() != null) {
            MyImageViewHolder parentHolder = holder.get();

            if (parentHolder.image.getTag() instanceof ImageTag) {
                ImageTag tag = (ImageTag) parentHolder.image.getTag();

                // Here equals is called on tag.url, so the null check keeps a tag without a url
                // from throwing.
                if (tag.url != null && tag.url.equals(imageUri)) {
                    // No percentage is shown for device files. Both progress widgets are hidden
                    // and only the loading drawable appears.
                    parentHolder.progressBar.setVisibility(View.GONE);
                    parentHolder.progressText.setVisibility(View.GONE);

                    parentHolder.image.setImageResource(R.drawable.image_load);
                } else {
                    parentHolder.progressBar.setVisibility(View.GONE);
                    parentHolder.progressText.setText("");
                }
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (holder != null && holder.get() != null) {
            MyImageViewHolder parentHolder = holder.get();

            if (parentHolder.image.getTag() instanceof ImageTag) {
                ImageTag tag = (ImageTag) parentHolder.image.getTag();

                if (imageUri.equals(tag.url)) {
                    // Status 0 is also the case in which bind hides the send spinner and the
                    // failed icon. For any other status the progress widgets stay as they are, but
                    // the bitmap is still bound.
                    if (message.getDeliveryStatus() == 0) {
                        parentHolder.progressBar.setVisibility(View.GONE);
                        parentHolder.progressText.setText("");
                    }
                    ChatMessageAdapter.bindImage(parentHolder.image, loadedImage, tag);
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (holder != null && holder.get() != null) {
            MyImageViewHolder parentHolder = holder.get();

            // Failure does not compare the URI with the tag. It shows the background and the
            // theme's broken-image drawable.
            parentHolder.imageBackground.setVisibility(View.VISIBLE);
            parentHolder.progressBar.setVisibility(View.GONE);
            parentHolder.progressText.setText("");
            parentHolder.image.setImageResource(ThemeSettings.isLightTheme(TapatalkApp.getInstance()) ?
                    R.drawable.image_broken : R.drawable.image_broken_dark);

            // Passes the failure on to the shared downloader.
            ImageDownloader.getInstance().onLoadFailed(imageUri, failReason);
            
        }
    }

}
