package com.syledor.tapatalkpro.action.callback;

import com.syledor.tapatalkpro.action.ResultCallback;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

/**
 * Receives whether the signed-in account follows a forum user, with that user's app-account
 * data (null bean when the check failed).
 */
public interface FollowStatusCallback extends ResultCallback {
    void onFollowStatusChecked(boolean success, ProfilesCheckFollowBean bean);
}
