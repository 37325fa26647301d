/*
 * Decides whether avatars and images may be downloaded. Off mobile data both are allowed; on
 * mobile data each follows its own pref, which defaults to on.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Whether avatars and images are downloaded: always on Wi-Fi, on mobile data only when allowed.
 */
public class AvatarSettings {

    private static boolean isOnMobileData(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is not treated as mobile, so downloads count as allowed.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only TYPE_MOBILE counts; Wi-Fi and any other type pass.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isAvatarAllowed(Context context) {
        return !isOnMobileData(context) || PrefsUtil.getPrefs(context).getBoolean("avatar_on_mobile", true);
    }

    public static boolean isImageAllowed(Context context) {
        return !isOnMobileData(context) || PrefsUtil.getPrefs(context).getBoolean("image_on_mobile", true);
    }

    public static boolean shouldLoadImages(Context context) {
        // Both the "show_image" display switch and the network rule must allow it.
        return ThemeSettings.isShowImage(context) && isImageAllowed(context);
    }
}
