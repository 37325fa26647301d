package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.List;

/**
 * The signed-in user's avatar and the profile facts ads may target (gender, location), read from
 * the preferences the sign-in and the profile load write ("avatar", ProfileInfo's keys).
 */
public class UserAvatarHelper {

    private Context context;

    private UserAvatarHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A reader of the stored values; it holds no state of its own. */
    public static UserAvatarHelper getInstance(Context context) {
        return new UserAvatarHelper(context);
    }

    private SharedPreferences prefs() {
        return PrefsUtil.getPrefs(context);
    }

    public String getAvatarUrl() {
        return prefs().getString(UserSession.KEY_AVATAR, "");
    }

    public void setAvatarUrl(String avatarUrl) {
        prefs().edit().putString(UserSession.KEY_AVATAR, avatarUrl).apply();
    }

    /** Drops the cached avatar image, so it is fetched again the next time it is shown. */
    public void refresh() {
        ImageLoader imageLoader = TapatalkApp.getInstance().imageLoader;
        String url = getAvatarUrl();
        if (imageLoader.isInited() && url.length() > 0) {
            MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
        }
    }

    /** Starts loading the users' avatars into the image cache. */
    public void loadAvatars(List<UserBean> users) {
        ImageLoader imageLoader = TapatalkApp.getInstance().imageLoader;
        if (!imageLoader.isInited()) {
            return;
        }
        for (UserBean user : users) {
            String url = user.getTapaAvatarUrl();
            if (url != null && url.length() > 0) {
                imageLoader.loadImage(url, null);
            }
        }
    }

    public String getGender() {
        return prefs().getString(ProfileInfo.KEY_GENDER, "");
    }

    public double getLatitude() {
        return Double.longBitsToDouble(prefs().getLong(ProfileInfo.KEY_LATITUDE, 0));
    }

    public double getLongitude() {
        return Double.longBitsToDouble(prefs().getLong(ProfileInfo.KEY_LONGITUDE, 0));
    }
}
