/*
 * Looks up the views of one person row, colors them from the parent's darkMode flag and wires its
 * two click listeners. The colors and the avatar placeholder are set once per holder, so a change
 * to darkMode reaches only holders created afterwards. The listeners look up the position at click
 * time, so they stay valid when the holder is recycled for another user.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

final class PersonViewHolder extends RecyclerView.ViewHolder {
    final UserRecommendHolder parent;
    RelativeLayout content;
    ImageView avatar;
    ImageView follow;
    TextView username;
    ImageView vipIcon;
    TextView forumName;
    ImageView tapaUserIcon;
    View divider;
    /**
     * Drawable id handed to ImageLoaderUtil as the avatar placeholder during binding.
     */
    int avatarPlaceholder;

    public PersonViewHolder(UserRecommendHolder parent, View view) {
        super(view);
        this.parent = parent;
        this.content = (RelativeLayout)view.findViewById(R.id.person_item_content);
        this.avatar = (ImageView)view.findViewById(R.id.person_item_avatar);
        this.follow = (ImageView)view.findViewById(R.id.person_item_follow);
        this.username = (TextView)view.findViewById(R.id.person_item_username);
        this.vipIcon = (ImageView)view.findViewById(R.id.person_item_vip_img);
        this.forumName = (TextView)view.findViewById(R.id.person_item_forum_name);
        this.tapaUserIcon = (ImageView)view.findViewById(R.id.person_item_tapauser_img);
        this.divider = view.findViewById(R.id.person_item_divider);
        // Both start visible; PersonAdapter's binding then decides tapaUserIcon's visibility for
        // each user.
        this.follow.setVisibility(View.VISIBLE);
        this.tapaUserIcon.setVisibility(View.VISIBLE);
        // With darkMode set, the row gets a text_white background, black_2c2e name text, a
        // grey_dcdc divider and default_avatar; otherwise it gets the swapped colors, a
        // background_black_3e divider and default_avatar_dark.
        if(this.parent.darkMode) {
            view.setBackgroundColor(this.parent.context.getResources().getColor(R.color.text_white));
            this.username.setTextColor(this.parent.context.getResources().getColor(R.color.black_2c2e));
            this.divider.setBackgroundColor(this.parent.context.getResources().getColor(R.color.grey_dcdc));
            this.avatarPlaceholder = R.drawable.default_avatar;
        } else {
            view.setBackgroundColor(this.parent.context.getResources().getColor(R.color.black_2c2e));
            this.username.setTextColor(this.parent.context.getResources().getColor(R.color.text_white));
            this.divider.setBackgroundColor(this.parent.context.getResources().getColor(R.color.background_black_3e));
            this.avatarPlaceholder = R.drawable.default_avatar_dark;
        }

        this.content.setOnClickListener(new PersonContentClickListener(this, parent));
        this.follow.setOnClickListener(new PersonFollowClickListener(this, parent));
    }
}
