/*
 * Toggles the follow flag of the clicked user in a person row.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;

final class PersonFollowClickListener implements View.OnClickListener {
    final PersonViewHolder holder;
    final UserRecommendHolder recommendHolder;

    PersonFollowClickListener(PersonViewHolder holder, UserRecommendHolder recommendHolder) {
        this.holder = holder;
        this.recommendHolder = recommendHolder;
    }

    @Override
    public final void onClick(View view) {
        int position = this.holder.getAdapterPosition();
        if(position != RecyclerView.NO_POSITION) {
            UserBean user = (UserBean)this.holder.parent.users.get(position);
            // Only the in-memory flag changes here; notifyDataSetChanged rebinds every row, and
            // PersonAdapter then shows search_following or search_follow from the new value.
            if(user.isFollowing()) {
                user.setIsFollowing(false);
            } else {
                user.setIsFollowing(true);
            }

            this.holder.parent.adapter.notifyDataSetChanged();
        }

    }
}
