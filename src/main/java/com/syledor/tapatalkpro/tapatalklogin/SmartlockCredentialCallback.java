/*
 * Receives the credential from the fragment's SmartLock request and, when one exists, stores it
 * and fills both fields; a null credential leaves the form untouched. Unlike the activity-result
 * path, it neither starts a login nor clears shouldSaveCredential.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import com.google.android.gms.auth.api.credentials.Credential;
import com.syledor.tapatalkpro.util.CredentialCallback;

final class SmartlockCredentialCallback implements CredentialCallback {
    final OnboardingLoginFragment fragment;

    SmartlockCredentialCallback(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onCredential(Credential credential) {
        if (credential != null) {
            fragment.smartlockCredential = credential;
            fragment.usernameField.setText(credential.getId());
            fragment.passwordField.setText(credential.getPassword());
        }
    }
}
