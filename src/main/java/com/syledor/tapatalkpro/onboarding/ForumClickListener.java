/*
 * Handles a tap on a forum row. It flips that forum between followed and not followed in the
 * adapter's shared followedForums list, repaints the row's follow button at once, and then tells
 * the adapter's listener. The drawables and strings here must match the ones onBindViewHolder
 * uses, so a row looks the same after it is rebound.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.TapatalkForum;

final class ForumClickListener implements View.OnClickListener {
    final ForumViewHolder holder;
    final ForumListAdapter owner;

    ForumClickListener(ForumViewHolder forumViewHolder, ForumListAdapter forumListAdapter) {
        this.holder = forumViewHolder;
        this.owner = forumListAdapter;
    }

    @Override
    public final void onClick(View view) {
        // A row with no position (NO_POSITION) is ignored.
        if (this.holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            // The row at this position is cast to ForumItem; only ForumViewHolder installs this
            // listener, so the row is a forum row.
            TapatalkForum forum = ((ForumItem) this.owner.rows.get(this.holder.getAdapterPosition())).forum;
            // With no listener set, a tap changes neither the list nor the button.
            if (this.owner.listener != null) {
                if (this.owner.followedForums.contains(forum)) {
                    this.holder.followArea.setBackground(this.owner.context.getResources().getDrawable(R.drawable.feed_newuser_guidance_quick_shap));
                    this.holder.addIcon.setImageResource(R.drawable.follow_add_icon);
                    this.holder.followText.setText(this.owner.context.getString(R.string.follow).toUpperCase());
                    this.owner.followedForums.remove(forum);
                } else {
                    this.holder.followArea.setBackground(this.owner.context.getResources().getDrawable(R.drawable.feed_following_shap));
                    this.holder.addIcon.setImageResource(R.drawable.follow_added_icon);
                    this.holder.followText.setText(this.owner.context.getString(R.string.following).toUpperCase());
                    this.owner.followedForums.add(forum);
                }
                this.owner.listener.onFollowChanged();
            }
        }
    }
}
