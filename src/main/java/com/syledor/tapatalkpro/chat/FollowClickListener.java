/*
 * Toggles the gallery's shared follow flag when the follow tag is tapped, updates the icon at
 * once, then sends a follow or unfollow request for the message's sender.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.FollowUserAction;
import com.syledor.tapatalkpro.action.UnfollowUserAction;
import com.syledor.tapatalkpro.action.UserFollowState;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtil;

final class FollowClickListener implements View.OnClickListener {
    final GalleryItemHolder holder;
    final BMessage message;
    final ChatGalleryAdapter owner;

    FollowClickListener(ChatGalleryAdapter owner, GalleryItemHolder holder, BMessage message) {
        this.owner = owner;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        // The flag lives on the activity, so every bound header shares it and the next bind reads
        // it again.
        owner.activity.following = !owner.activity.following;
        // The icon changes before any request is sent, so it shows the new state right away.
        holder.followIcon.setImageResource(owner.activity.following ? R.drawable.feedcard_blue_followtag
                : R.drawable.cardview_followicon);

        if (owner.activity.following) {
            FollowUserAction followAction = new FollowUserAction(owner.activity.context);
            String senderId = message.getSender().getEntityID();
            // Only the sender id, the thread name and the current username carry values here. The
            // other arguments are empty, zero, false or null.
            followAction.follow("", "", senderId, owner.activity.thread.getName(), 0, UserSession.getInstance().getUsername(), false, null);
        } else {
            // Unfollowing runs UnfollowUserAction, then UserFollowState tells the user.
            new UnfollowUserAction(owner.activity.context).unfollow(null, null, "" + message.getSender().getEntityID(), null);
            // The sender's entity id string is parsed into a numeric id for the unfollow notice.
            UserFollowState.onTapatalkUserUnfollowed(owner.activity.context, StringUtil.parseId(message.getSender().getEntityID()),
                    message.getSender().getName());
        }
    }
}
