/*
 * Opens the forgot-password screen from the login form. It carries over the typed username and the
 * fragment's save-profile flag, so the next screen can prefill the name and keep the same mode.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Intent;
import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {
    final OnboardingLoginFragment fragment;

    ForgotPasswordClickListener(OnboardingLoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.clearFields();
        Intent intent = new Intent(fragment.joinActivity, ObForgetPasswordActivity.class);
        // The username is sent as typed, untrimmed, and may be empty.
        String userId = fragment.usernameField.getText().toString();
        intent.putExtra("def_username", userId);
        intent.putExtra("tag_save_profile", fragment.saveProfile);
        fragment.joinActivity.startActivity(intent);
    }
}
