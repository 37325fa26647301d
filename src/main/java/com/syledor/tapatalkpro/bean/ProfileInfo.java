package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONObject;

/**
 * The signed-in user's profile as the user-info reply gives it, kept in the app's preferences.
 */
public class ProfileInfo {

    public static final String KEY_GENDER = "profile_gender";
    public static final String KEY_LATITUDE = "profile_latitude";
    public static final String KEY_LONGITUDE = "profile_longitude";
    public static final String KEY_FOLLOWING_COUNT = "profile_following_count";
    public static final String KEY_FOLLOWER_COUNT = "profile_follower_count";

    private Context context;

    private ProfileInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A reader of the stored values; it holds no state of its own. */
    public static ProfileInfo getInstance(Context context) {
        return new ProfileInfo(context);
    }

    /**
     * Saves the profile part (gender, latitude, longitude) of the reply; the basic part goes to
     * UserSession, the settings to their own stores.
     */
    public void update(JSONObject profile, JSONObject basic, JSONObject settings) {
        SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
        editor.putString(KEY_GENDER, profile.optString("gender", ""));
        if (profile.has("latitude") && profile.has("longitude")) {
            editor.putLong(KEY_LATITUDE, Double.doubleToLongBits(profile.optDouble("latitude", 0)));
            editor.putLong(KEY_LONGITUDE, Double.doubleToLongBits(profile.optDouble("longitude", 0)));
        }
        editor.apply();
    }

    public void setFollowingCount(int count) {
        PrefsUtil.getPrefs(context).edit().putInt(KEY_FOLLOWING_COUNT, count).apply();
    }

    public void setFollowerCount(int count) {
        PrefsUtil.getPrefs(context).edit().putInt(KEY_FOLLOWER_COUNT, count).apply();
    }
}
