/*
 * Opens the profile of the user in a person row when its content area is clicked, and records a
 * tracking event.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class PersonContentClickListener implements View.OnClickListener {
    final PersonViewHolder holder;
    final UserRecommendHolder recommendHolder;

    PersonContentClickListener(PersonViewHolder holder, UserRecommendHolder recommendHolder) {
        this.holder = holder;
        this.recommendHolder = recommendHolder;
    }

    @Override
    public final void onClick(View view) {
        int position = this.holder.getAdapterPosition();
        // NO_POSITION means the holder is no longer bound to an adapter position, for example during
        // removal; a click then does nothing.
        if(position != RecyclerView.NO_POSITION) {
            // The adapter position doubles as the index into parent.users, the same list
            // PersonAdapter binds from. The user's auid is passed as a string with the source
            // "feed", and the event is named empty_people_card.
            UserBean user = (UserBean)this.holder.parent.users.get(position);
            ProfileNavigator.openProfile(this.holder.parent.context, String.valueOf(user.getAuid()), "feed");
            TapatalkTracker.getInstance().trackEvent("empty_people_card");
        }

    }
}
