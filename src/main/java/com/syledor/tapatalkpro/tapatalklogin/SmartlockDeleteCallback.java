/*
 * Result callback for a SmartLock delete. A null credential empties both login fields, which
 * through LoginTextWatcher also disables the login button; a non-null credential leaves the form
 * as it is.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import com.google.android.gms.auth.api.credentials.Credential;
import com.syledor.tapatalkpro.util.CredentialCallback;

final class SmartlockDeleteCallback implements CredentialCallback {
    final SmartlockDeleteClickListener smartlockClickListener;

    SmartlockDeleteCallback(SmartlockDeleteClickListener smartlockDeleteClickListener) {
        this.smartlockClickListener = smartlockDeleteClickListener;
    }

    @Override
    public final void onCredential(Credential credential) {
        if (credential == null) {
            smartlockClickListener.fragment.usernameField.setText("");
            smartlockClickListener.fragment.passwordField.setText("");
        }
    }
}
