package com.syledor.tapatalkpro.action.username;

/**
 * Tells whether a username is taken (null when the check failed), with the server's reason.
 */
public interface CheckUsernameCallback {
    void onChecked(Boolean duplicated, String failReason);
}
