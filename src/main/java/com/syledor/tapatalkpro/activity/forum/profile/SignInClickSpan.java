package com.syledor.tapatalkpro.activity.forum.profile;

import android.text.style.ClickableSpan;
import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginDialogHelper;

/**
 * The "sign in" link shown to guests on a profile: opens the forum's sign-in.
 */
final class SignInClickSpan extends ClickableSpan {
    private final ForumProfileFragment fragment;

    SignInClickSpan(ForumProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View widget) {
        LoginDialogHelper.getInstance(fragment.profilesActivity).showLogin(ForumProfileFragment.currentForumStatus);
    }
}
