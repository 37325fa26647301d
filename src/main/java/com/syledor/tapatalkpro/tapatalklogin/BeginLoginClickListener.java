package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

/**
 * The log-in button: signs in with what the fields hold.
 */
final class BeginLoginClickListener implements View.OnClickListener {
    private final OnboardingLoginFragment fragment;

    BeginLoginClickListener(OnboardingLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.attemptLogin();
    }
}
