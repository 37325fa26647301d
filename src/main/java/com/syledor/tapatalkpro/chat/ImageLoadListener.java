/*
 * Reacts to the gallery's thumbnail load. While loading it tints the photo background. When the
 * load is done, it shows an animated GIF if the cached file is one; otherwise it shows the
 * thumbnail and starts a second load of the full image at localPath.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.FileTypeUtils;
import com.syledor.tapatalkpro.util.MimeTypes;
import com.syledor.tools.imagedownload.ImageDownloader;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

final class ImageLoadListener extends SimpleImageLoadingListener {
    final GalleryItemHolder holder;
    final String localPath;
    final BMessage message;
    final ChatGalleryAdapter owner;

    ImageLoadListener(ChatGalleryAdapter owner, GalleryItemHolder holder, BMessage message, String localPath) {
        this.owner = owner;
        this.holder = holder;
        this.message = message;
        this.localPath = localPath;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        // The placeholder colour follows the light or dark theme.
        holder.photo.setBackgroundColor(owner.activity.lightTheme ? owner.activity.getResources().getColor(
                R.color.background_topic_img_l) : owner.activity.getResources().getColor(
                        R.color.background_topic_img_d));
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The downloaded file is taken from the disk cache, because the decoded Bitmap alone has
        // no GIF animation.
        File gifFile = ImageDownloader.getInstance().getDiskCache().get(imageUri);
        // The file type is judged from the cached file's path.
        if ((gifFile != null) && (MimeTypes.GIF.equals(FileTypeUtils.getFileType(gifFile.getPath())))) {
            try {
                GifDrawable gifFromFile = TapatalkApp.getInstance().gifBuilder.from(gifFile).build();
                holder.photo.setImageDrawable(gifFromFile);
            } catch (Exception e) {
                if (loadedImage != null && !loadedImage.isRecycled())
                    holder.photo.setImageBitmap(loadedImage);
            }
        } else if (!message.getImageThumbnail().equals(localPath)) {
            if (loadedImage != null && !loadedImage.isRecycled()) {
                holder.photo.setImageBitmap(loadedImage);
            }
            ImageDownloader.getInstance().displayImage(localPath, holder.photo, owner.activity.imageOptions, new BitmapLoadListener(this));
        }
    }
}
