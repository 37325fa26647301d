/*
 * Handles a tap on the Facebook login area: logs the tap, starts Facebook sign-in through the
 * fragment's loading-dialog helper, and when the session is binding an account sends a "Bound TTID
 * View : Log In" event tagged Facebook.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.support.v4.app.Fragment;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.TaggedLog;

import java.util.HashMap;

final class FacebookLoginClickListener implements View.OnClickListener {
    final OnboardingLoginFragment fragment;

    FacebookLoginClickListener(OnboardingLoginFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onClick(View v) {
        TaggedLog.log("track_account", "Login - FBBtn");
        // The sign-in outcome is not returned here; it is reported through the auth listener that
        // the fragment registered on this helper.
        fragment.tapatalkIdSignInHelper.signInWithFacebook((Fragment) null);
        ObJoinActivity activity = fragment.joinActivity;
        if (UserSession.getInstance().isBindingAccount()) {
            HashMap<String, String> infos = new HashMap<>();
            infos.put("AccountType", "Facebook");
            TapatalkTracker.getInstance().trackEvent("Bound TTID View : Log In", infos, TapatalkTracker.TrackerType.ALL);
        }
    }
}
