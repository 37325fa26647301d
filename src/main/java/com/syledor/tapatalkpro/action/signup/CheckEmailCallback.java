package com.syledor.tapatalkpro.action.signup;

/**
 * Tells whether an e-mail is already registered, and the username the server suggests when the
 * proposed one is taken.
 */
public interface CheckEmailCallback {
    void onResult(boolean taken, boolean usernameChanged, String message, String suggestedUsername);
}
