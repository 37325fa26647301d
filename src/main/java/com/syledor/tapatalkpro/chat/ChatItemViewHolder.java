/*
 * Looks up, once per row view, the views that chat item rows share: sender avatar, name, time,
 * admin badge, like icon and a strip of liker avatars with a count. Being abstract, this holder is
 * extended by the concrete row holders.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

import java.util.ArrayList;

abstract class ChatItemViewHolder extends ChatViewHolder {

    ImageView avatarView;
    TextView userNameView;
    TextView timeView;

    ImageView adminLogo;
    ImageView likeIcon;

    View likeListLayout;
    /**
     * Six avatar slots for likers, filled in order from user_icon1 to user_icon6. The seventh view
     * is kept apart in extraUserIcon, and the count text goes in userCountView.
     */
    ArrayList<ImageView> userIcons = new ArrayList<ImageView>();
    ImageView extraUserIcon;
    TextView userCountView;

    public ChatItemViewHolder(View v) {
        super(v);

        // findViewById returns null for any id that the inflated layout lacks, so each of these
        // fields is only as present as the row layout allows.
        timeView = (TextView) v.findViewById(R.id.time);
        avatarView = (ImageView) v.findViewById(R.id.avatar);
        userNameView = (TextView) v.findViewById(R.id.user_name);
        adminLogo = (ImageView) v.findViewById(R.id.admin_logo);
        likeIcon = (ImageView) v.findViewById(R.id.like_icon);

        likeListLayout = v
                .findViewById(R.id.chat_friend_likelist_layout);
        userIcons.add((ImageView) v.findViewById(R.id.user_icon1));
        userIcons.add((ImageView) v.findViewById(R.id.user_icon2));
        userIcons.add((ImageView) v.findViewById(R.id.user_icon3));
        userIcons.add((ImageView) v.findViewById(R.id.user_icon4));
        userIcons.add((ImageView) v.findViewById(R.id.user_icon5));
        userIcons.add((ImageView) v.findViewById(R.id.user_icon6));
        extraUserIcon = (ImageView) v.findViewById(R.id.user_icon7);
        userCountView = (TextView) v.findViewById(R.id.user_number);
    }
}
