/*
 * When the share region of a gallery header is tapped, hands the photo's thumbnail and full path
 * to the activity's saveImage.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.braunster.chatsdk.dao.BMessage;

final class SaveClickListener implements View.OnClickListener {
    final String localPath;
    final BMessage message;
    final ChatGalleryAdapter owner;

    SaveClickListener(ChatGalleryAdapter owner, BMessage message, String localPath) {
        this.owner = owner;
        this.message = message;
        this.localPath = localPath;
    }

    @Override
    public final void onClick(View v) {
        // The thumbnail is read at click time, so it includes any value the adapter set on bind.
        owner.activity.saveImage(message.getImageThumbnail(), localPath);
    }
}
