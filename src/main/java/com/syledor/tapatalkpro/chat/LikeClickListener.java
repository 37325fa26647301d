/*
 * Handles taps on a gallery header's like region. Guests are sent to login. For others, unless the
 * photo is their own, it toggles the activity's shared liked flag, updates the icon and sends a
 * like or unlike request. It then brings the liker rows in the activity's list into step before
 * refreshing the adapter.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.account.LoginRequiredAction;
import com.syledor.tapatalkpro.action.LikeUserAction;
import com.syledor.tapatalkpro.bean.UserAvatarHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.api.ChatLikeRequest;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.url.ForumUrls;

final class LikeClickListener implements View.OnClickListener {
    final GalleryItemHolder holder;
    final BMessage message;
    final ChatGalleryAdapter owner;

    LikeClickListener(ChatGalleryAdapter owner, BMessage message, GalleryItemHolder holder) {
        this.owner = owner;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (UserSession.getInstance().isGuest()) {
            new LoginRequiredAction(owner.activity, 0, "data_from_chat").start();
        } else {
            TapatalkTracker.getInstance().trackEvent("chat_like", "channel", "gallery", TapatalkTracker.TrackerType.ALL);
            // The current user's id is made a string to compare with the sender's entity id, so
            // tapping your own photo does nothing.
            if (!("" + UserSession.getInstance().getAuid()).equals(message.getSender().getEntityID()))
                if (!owner.activity.liked) {
                    // LikeUserAction runs only when the checker reports a login, but the local
                    // like and the request below happen either way.
                    if (LoginChecker.isLoggedIn(owner.activity))
                        LikeUserAction.likeUser(owner.activity, message.getSender().getEntityID(), message.getSender().getName(),
                                null);
                    owner.activity.liked = true;
                    holder.likeIcon.setImageResource(R.drawable.liked);
                    // Appends the user id to the comma list, or starts the list with it when the
                    // list is null. For user 42, null becomes "42" and "7" becomes "7,42", while
                    // an empty list gives ",42", whose empty first entry the adapter does not
                    // count.
                    message.setLikeList(message.getLikeList() == null ? "" + UserSession.getInstance().getAuid() : message
                            .getLikeList() + "," + UserSession.getInstance().getAuid());
                    // Saves the changed like list to the local store.
                    DaoCore.updateEntity(message);
                    new ChatLikeRequest(owner.activity.context).like(
                            ForumUrls.getLikeMessageUrl(owner.activity.context, owner.activity.thread.getEntityID(), message.getEntityID()),
                            null);
                    // A liker row for the current user, built from the session so that it shows
                    // without a reload.
                    UserBean user = new UserBean();
                    user.setTapaAvatarUrl(UserAvatarHelper.getInstance(owner.activity.context).getAvatarUrl());
                    user.setAuid(UserSession.getInstance().getAuid());
                    user.setTapaUsername(UserSession.getInstance().getUsername());
                    // Position 0 holds the header, so the new liker normally goes right after it
                    // at index 1. When the header is alone or the loading marker is present, the
                    // liker is appended at the end instead.
                    if ((owner.activity.items.size() == 1) || owner.activity.items.contains("loading"))
                        owner.activity.items.add(user);
                    else
                        owner.activity.items.add(1, user);
                    owner.activity.adapter.notifyDataSetChanged();
                } else {
                    owner.activity.liked = false;
                    holder.likeIcon.setImageResource(owner.activity.lightTheme ? R.drawable.like : R.drawable.like_dark);
                    String url = ForumUrls.getLikeMessageUrl(owner.activity.context, owner.activity.thread.getEntityID(), message.getEntityID());
                    new ChatLikeRequest(owner.activity.context).unlike(url, null);
                    // The adapter is refreshed only when removeOwnLike returns true.
                    if (owner.activity.removeOwnLike())
                        owner.activity.adapter.notifyDataSetChanged();
                }
        }
    }
}
