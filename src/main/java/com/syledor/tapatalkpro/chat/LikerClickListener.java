/*
 * Opens the profile of the user in a liker row, keyed by that user's auid as a string.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.ProfileNavigator;

final class LikerClickListener implements View.OnClickListener {
    final UserBean user;
    final ChatGalleryAdapter owner;

    LikerClickListener(ChatGalleryAdapter owner, UserBean user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        ProfileNavigator.openProfile(owner.activity.context, "" + user.getAuid(), null);
    }
}
