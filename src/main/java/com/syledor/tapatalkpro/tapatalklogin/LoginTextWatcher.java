/*
 * A single watcher is attached to both the username field and the password field, and it keeps the
 * begin-login button enabled only while both fields contain at least one character.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher {
    final OnboardingLoginFragment fragment;

    LoginTextWatcher(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lengths are not trimmed, so a password of three spaces enables the button; attemptLogin
        // then trims it to empty and shows the empty-field toast instead of signing in.
        if (fragment.usernameField.length() > 0 && fragment.passwordField.length() > 0) {
            fragment.beginLoginButton.setEnabled(true);
        } else {
            fragment.beginLoginButton.setEnabled(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
