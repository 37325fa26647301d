package com.syledor.tapatalkpro.chat;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Gates the social side effects of chat (following or liking the other user) on a signed-in
 * account and, where a setting key is given, on that setting (on by default).
 */
final class LoginChecker {

    static boolean isLoggedIn(Context context) {
        return UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isGuest();
    }

    static boolean isEnabled(Context context, String settingKey) {
        return isLoggedIn(context) && PrefsUtil.getPrefs(context).getBoolean(settingKey, true);
    }
}
