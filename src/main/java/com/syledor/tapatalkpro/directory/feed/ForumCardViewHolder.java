/*
 * Looks up every view of a forum card once, in the constructor, so binding code in the same
 * package can set the card without searching the view tree again. The fields cover three groups:
 * the forum's icon, name, description and follower count; the log-in, register and follow
 * controls; and a signed-in user area with avatar, username and arrow. Nothing is bound or
 * listened to here, and content is the only private field. Each cast must match the widget type in
 * the layout, or construction throws ClassCastException.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class ForumCardViewHolder extends RecyclerView.ViewHolder {
    private View content;
    RoundedImageView icon;
    TtfTypeTextView followers;
    ImageView close;
    TtfTypeTextView name;
    TtfTypeTextView description;
    RelativeLayout logIn;
    RelativeLayout register;
    TtfTypeTextView memberOnly;
    ImageView homeBg;
    RelativeLayout followButton;
    RoundedImageView signInAvatar;
    View userInfo;
    TtfTypeTextView signUsername;
    View signLayout;
    ImageView signArrow;
    RelativeLayout userInfoBg;
    public ForumCardViewHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.ll_content);
        icon = (RoundedImageView) itemView.findViewById(R.id.forum_icon);
        followers = (TtfTypeTextView) itemView.findViewById(R.id.forum_followers);
        close = (ImageView) itemView.findViewById(R.id.card_close);
        name = (TtfTypeTextView) itemView.findViewById(R.id.forum_name);
        description = (TtfTypeTextView) itemView.findViewById(R.id.forum_description);
        logIn = (RelativeLayout) itemView.findViewById(R.id.log_in);
        register = (RelativeLayout) itemView.findViewById(R.id.register);
        memberOnly = (TtfTypeTextView) itemView.findViewById(R.id.forum_member_only);
        homeBg = (ImageView) itemView.findViewById(R.id.iv_homebg);
        followButton = (RelativeLayout) itemView.findViewById(R.id.rl_follow_btn);
        signInAvatar = (RoundedImageView) itemView.findViewById(R.id.sign_in_avatar);
        // userInfo and signLayout are kept as plain Views, so callers can toggle their visibility
        // without a cast.
        userInfo = itemView.findViewById(R.id.rl_userinfo);
        signUsername = (TtfTypeTextView) itemView.findViewById(R.id.ttv_sign_username);
        signLayout = itemView.findViewById(R.id.ll_sign);
        signArrow = (ImageView) itemView.findViewById(R.id.iv_sign_arrow);
        userInfoBg = (RelativeLayout) itemView.findViewById(R.id.userinfo_bg);
    }
}
