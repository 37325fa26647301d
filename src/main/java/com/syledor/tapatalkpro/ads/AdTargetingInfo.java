package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.location.Location;

import com.syledor.tapatalkpro.bean.UserAvatarHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's birthday and location for ad targeting, from what the app stores of the profile:
 * the birthday as "year-month-day" (the value SSO registration prefills) and the location from
 * the profile's coordinates.
 */
final class AdTargetingInfo {

    static Date getBirthday(Context context) {
        String birthday = PrefsUtil.getPrefs(context).getString("tapatalk_birthday", "");
        try {
            return birthday.length() == 0 ? null : new SimpleDateFormat("yyyy-M-d", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Null when the profile holds no coordinates. */
    static Location getLocation(Context context) {
        UserAvatarHelper helper = UserAvatarHelper.getInstance(context);
        if (helper.getLatitude() == 0 && helper.getLongitude() == 0) {
            return null;
        }
        Location location = new Location("profile");
        location.setLatitude(helper.getLatitude());
        location.setLongitude(helper.getLongitude());
        return location;
    }
}
