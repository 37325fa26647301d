package com.syledor.tapatalkpro.forum.moderator.login;

/**
 * A moderator action that needs a moderator sign-in first (see ModeratorLoginDialog).
 */
public interface ModeratorLoginCallback {

    /** True when the action may also run without the sign-in. */
    boolean isLoginOptional();

    void setLoggedIn(boolean loggedIn);

    boolean isLoggedIn();

    /** The moderator signed in: the action runs again. */
    void onLoginSuccess();
}
