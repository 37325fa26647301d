/*
 * Caches the views of one member row in the chat user list, so UserListAdapter refills recycled
 * rows without looking each view up again.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class UserViewHolder {
    RoundedImageView avatarView;
    TextView nameView;
    TextView messageCountView;
    ImageView adminLogo;
    ImageView vipLogo;
    final UserListAdapter adapter;

    public UserViewHolder(UserListAdapter adapter) {
        this.adapter = adapter;
    }
}
