/*
 * Opens the full-screen image viewer for the one tapped photo. It passes lists of one entry each,
 * holding the photo's full path and its thumbnail.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Intent;
import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tools.SyledorGalleryActivity;

import java.util.ArrayList;
import java.util.List;

final class GalleryClickListener implements View.OnClickListener {
    final String localPath;
    final BMessage message;
    final ChatGalleryAdapter owner;

    GalleryClickListener(ChatGalleryAdapter owner, String localPath, BMessage message) {
        this.owner = owner;
        this.localPath = localPath;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        List<String> imagePath = new ArrayList<String>();
        // Both lists are built the same way, so entry 0 of each refers to the same photo.
        imagePath.add(localPath);
        ArrayList<String> thumbnailPath = new ArrayList<String>();
        thumbnailPath.add(message.getImageThumbnail());
        Intent intent = new Intent(owner.activity.context, SyledorGalleryActivity.class);
        // Tells the viewer the images come from chat and puts the thumbnail list under its own
        // key.
        intent.putExtra("is_from_chat", true);
        intent.putExtra("chat_thumbnail_list", thumbnailPath);
        // List is not Serializable, so the cast to ArrayList lets putExtra accept the value.
        intent.putExtra("data", (ArrayList<String>) imagePath);
        owner.activity.startActivity(intent);
    }
}
