/*
 * Handles the delete-SmartLock button by asking SmartLockHelper to delete the fragment's stored
 * credential through its Google API client, either of which may be null; SmartlockDeleteCallback
 * receives the result.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

import com.syledor.tapatalkpro.util.SmartLockHelper;

final class SmartlockDeleteClickListener implements View.OnClickListener {
    final OnboardingLoginFragment fragment;

    SmartlockDeleteClickListener(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View v) {
        SmartLockHelper.deleteCredential(fragment.googleApiClient, fragment.smartlockCredential, new SmartlockDeleteCallback(this));
    }
}
