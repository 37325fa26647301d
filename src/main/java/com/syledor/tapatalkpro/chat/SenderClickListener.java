/*
 * Opens the profile of a message's sender when the name in a gallery header is tapped, keyed by
 * the sender's entity id as a string.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.util.ProfileNavigator;

final class SenderClickListener implements View.OnClickListener {
    final BMessage message;
    final ChatGalleryAdapter owner;

    SenderClickListener(ChatGalleryAdapter owner, BMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        ProfileNavigator.openProfile(owner.activity.context, "" + message.getSender().getEntityID(), null);
    }
}
