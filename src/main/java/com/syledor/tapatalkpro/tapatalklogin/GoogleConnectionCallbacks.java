/*
 * Receives connection events for the Google API client that the fragment builds for SmartLock when
 * Play Services is available; neither the connect event nor the suspend event leads to any action.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

final class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final OnboardingLoginFragment fragment;

    GoogleConnectionCallbacks(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onConnected(Bundle bundle) {
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }
}
