/*
 * Receives a parsed public profile with the server's status and description.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.PublicProfilesBean;

public interface PublicProfileCallback extends ResultCallback {
    void onPublicProfile(boolean success, String message, PublicProfilesBean publicProfilesBean);
}
