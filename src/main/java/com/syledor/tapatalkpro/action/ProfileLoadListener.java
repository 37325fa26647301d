package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ProfileUser;

import java.util.ArrayList;

/**
 * Receives a forum user's profile: the user (null when it could not be read) and the rows of
 * their details (a HashMap with "name" and "value" each).
 */
public interface ProfileLoadListener {
    void onProfileLoaded(ProfileUser user, ArrayList resultData, boolean isNetworkError, String errorMessage);
}
