/*
 * Second step of Google login: receives the token result from GoogleSignInHelper and logs it with
 * the token replaced by a placeholder. Only when both the token and the Person profile are present
 * does it show the loading dialog and exchange them, with the email, for a Tapatalk ID sign-in.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import com.google.android.gms.plus.model.people.Person;
import com.syledor.tapatalkpro.ics.tapatalkid.GoogleSignInListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.TaggedLog;

final class GoogleTokenCallback implements GoogleSignInListener {
    final OnboardingLoginFragment fragment;

    GoogleTokenCallback(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTokenResult(boolean booleanValue, String token, Person person, String email) {
        // The token itself is not written to the log
        TaggedLog.log("track_account", "Login - GetTokenBack - " + (token != null ? "[hidden]" : null) + " , " + email);
        StringUtil.log("Sign in Google token back " + (token == null || person == null ? "failed" : "success"));
        // A missing token or profile ends the flow here, with only the log lines.
        if (token != null && person != null) {
            fragment.tapatalkIdSignInHelper.show();
            fragment.tapatalkIdSignInHelper.signInWithGoogleToken(token, email, person);
        }
    }
}
