/*
 * Handles a tap on the Google login area: logs the tap, then requires the accounts permission
 * before starting Google sign-in. When the permission check fails it only logs and stops.
 * Otherwise it starts the token request through tapatalkIdHelper, whose result arrives at
 * GoogleTokenCallback, and sends a "Bound TTID View : Log In" event tagged Google when the session
 * is binding an account.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.TaggedLog;

import java.util.HashMap;

final class GoogleLoginClickListener implements View.OnClickListener {
    final OnboardingLoginFragment fragment;

    GoogleLoginClickListener(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View v) {
        TaggedLog.log("track_account", "Login - GoogleBtn");
        if (!StringUtil.checkAccountsPermission(fragment.joinActivity, fragment)) {
            TaggedLog.log("track_account", "Login - GoogleBtn - No Permission");
            StringUtil.log("sign in Google failed - no permission");
        } else {
            fragment.tapatalkIdSignInHelper.signInWithGoogle(fragment.tapatalkIdHelper);
            ObJoinActivity activity = fragment.joinActivity;
            if (UserSession.getInstance().isBindingAccount()) {
                HashMap<String, String> infos = new HashMap<>();
                infos.put("AccountType", "Google");
                TapatalkTracker.getInstance().trackEvent("Bound TTID View : Log In", infos, TapatalkTracker.TrackerType.ALL);
            }
        }
    }
}
