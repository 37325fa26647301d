/*
 * Receives connection failures of the fragment's SmartLock Google API client; a failure is
 * received and no action follows from it.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final OnboardingLoginFragment fragment;

    GoogleConnectionFailedListener(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
