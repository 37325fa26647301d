package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Gets the result of a ForumSignInTask.
 */
public interface SignInCallback {

    void onSuccess(ForumStatus forumStatus);

    /**
     * keymap names the failed step ("login" or "sign_in"), code is the forum's result text.
     */
    void onError(String keymap, String code, boolean alert);
}
