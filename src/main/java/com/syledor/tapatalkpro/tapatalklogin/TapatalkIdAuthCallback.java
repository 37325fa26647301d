/*
 * Auth listener on the loading dialog for Facebook and Google-token sign-in. The dialog is
 * dismissed first, before the result is checked, and a failure leads to nothing else. On success
 * it auto-signs in to followed forums when there is at least one, records a login event,
 * subscribes forums and hides the keyboard. It calls routeAfterLogin last, after all of that forum
 * work.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.AuthResultListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingAccountHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.ArrayList;

final class TapatalkIdAuthCallback implements AuthResultListener {
    final OnboardingLoginFragment fragment;

    TapatalkIdAuthCallback(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onResult(boolean booleanValue, ApiResponse response) {
        fragment.tapatalkIdSignInHelper.dismiss();
        if (booleanValue) {
            OnboardingAccountHelper.getInstance();
            // The number of followed forums only decides whether auto-SSO runs; with zero forums,
            // tracking and subscribing still take place.
            ArrayList<TapatalkForum> forumList = OnboardingAccountHelper.getFollowedForums(fragment.joinActivity);
            if (forumList.size() > 0) {
                OnboardingHelper.autoSsoFollowedForums(fragment.joinActivity);
            }
            if (forumList.size() > 0) {
                TapatalkTracker.getInstance().trackLogin(TapatalkTracker.TrackerType.ALL);
            } else {
                TapatalkTracker.getInstance().trackLogin(TapatalkTracker.TrackerType.ALL);
            }
            OnboardingHelper.subscribeForums(fragment.joinActivity);
            StringUtil.hideSoftKeyboard(fragment.joinActivity, fragment.passwordField);
            TapatalkIdSignHelper.routeAfterLogin(fragment.joinActivity);
        }
    }
}
