/*
 * Result listener for the email/password login started by attemptLogin. On success it saves the
 * typed credentials to SmartLock unless they came from SmartLock, hides the keyboard and routes
 * onward. It then may mark notification registration in preferences, auto-signs in to followed
 * forums, tracks the login and subscribes forums. The loading dialog is dismissed last, on both
 * success and failure.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.AuthResultListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingAccountHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.SmartLockHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.ArrayList;

final class TapatalkIdLoginCallback implements AuthResultListener {
    final OnboardingLoginFragment fragment;

    TapatalkIdLoginCallback(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onResult(boolean booleanValue, ApiResponse response) {
        if (booleanValue) {
            // Saves the raw, untrimmed field text, not the trimmed values that attemptLogin sent.
            if (fragment.shouldSaveCredential)
                SmartLockHelper.saveCredential(fragment.joinActivity, fragment.googleApiClient, fragment.usernameField.getText().toString(), fragment.passwordField.getText().toString(), SmartLockHelper.DEFAULT_CALLBACK);
            StringUtil.hideSoftKeyboard(fragment.joinActivity, fragment.passwordField);
            // Routing happens before the preference and forum work below, unlike
            // TapatalkIdAuthCallback, where it runs last.
            TapatalkIdSignHelper.routeAfterLogin(fragment.joinActivity);
            SharedPreferences mSharedPreferences = PrefsUtil.getPrefs(fragment.joinActivity);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            // A missing "handle" value reads as "" and so counts as not tapatalkId. Only then, and
            // only if the activity asks for it, notificationRegister becomes true and is stored
            // under "notification_register"; apply writes in the background and is reached only
            // inside this branch.
            if (!mSharedPreferences.getString("handle", "").equalsIgnoreCase("tapatalkId")) {
                if (fragment.joinActivity.shouldRegisterNotification) {
                    fragment.joinActivity.notificationRegister = true;
                    mEditor.putBoolean("notification_register", fragment.joinActivity.notificationRegister);
                    mEditor.apply();
                }
            }
            OnboardingAccountHelper.getInstance();
            ArrayList<TapatalkForum> forumList = OnboardingAccountHelper.getFollowedForums(fragment.joinActivity);
            // Auto-SSO runs only when at least one followed forum exists; tracking and subscribing
            // follow in either case.
            if (forumList.size() > 0) {
                OnboardingHelper.autoSsoFollowedForums(fragment.joinActivity);
            }
            if (forumList.size() > 0) {
                TapatalkTracker.getInstance().trackLogin(TapatalkTracker.TrackerType.ALL);
            } else {
                TapatalkTracker.getInstance().trackLogin(TapatalkTracker.TrackerType.ALL);
            }
            OnboardingHelper.subscribeForums(fragment.joinActivity);
        }
        // Also reached on failure, so a failed login still closes the dialog that attemptLogin
        // opened.
        fragment.tapatalkIdSignInHelper.dismiss();
    }
}
