package com.syledor.tapatalkpro.bean;

import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONObject;

/**
 * The signed-in app account: its id (au_id), token, name, e-mail, avatar and VIP state. Kept in
 * the app's preferences under the same keys the server's JSON uses, so it survives restarts.
 */
public class UserSession {

    public static final String KEY_AUID = "au_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_VIP = "vip";
    public static final String KEY_CONFIRMED = "email_confirmed";
    public static final String KEY_PERMISSION = "permission_level";
    public static final String KEY_SIGN_TIME = "tapatalkid_sign_time";
    public static final String KEY_LOGIN_TYPE = "tapatalkid_login_type";

    private static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PrefsUtil.getPrefs(TapatalkApp.getInstance());
    }

    /**
     * Saves the account a sign-in, sign-up or connect returned. With newSign the sign time is
     * renewed.
     */
    public void saveLogin(JSONObject json, boolean newSign) {
        saveUserInfo(json, newSign);
    }

    /**
     * Saves the account fields present in json (a sign-in reply or the "basic" part of the user
     * info). Fields json does not hold keep their values.
     */
    public void saveUserInfo(JSONObject json, boolean newSign) {
        if (json == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (json.has(KEY_AUID)) {
            editor.putInt(KEY_AUID, json.optInt(KEY_AUID, 0));
        }
        String[] texts = {KEY_TOKEN, KEY_USERNAME, KEY_EMAIL, KEY_AVATAR};
        for (String key : texts) {
            if (json.has(key)) {
                editor.putString(key, json.optString(key, ""));
            }
        }
        if (json.has(KEY_VIP)) {
            editor.putBoolean(KEY_VIP, json.optInt(KEY_VIP, 0) == 1 || json.optBoolean(KEY_VIP, false));
        }
        if (json.has(KEY_CONFIRMED)) {
            editor.putBoolean(KEY_CONFIRMED, json.optInt(KEY_CONFIRMED, 0) == 1 || json.optBoolean(KEY_CONFIRMED, false));
        }
        if (json.has(KEY_PERMISSION)) {
            editor.putInt(KEY_PERMISSION, json.optInt(KEY_PERMISSION, 0));
        }
        if (newSign) {
            editor.putLong(KEY_SIGN_TIME, System.currentTimeMillis() / 1000);
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getAuid() {
        return prefs().getInt(KEY_AUID, 0);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public String getUsername() {
        return prefs().getString(KEY_USERNAME, "");
    }

    /** The account password, kept only when the sign-in flow stores it under "password". */
    public String getPassword() {
        return prefs().getString("password", null);
    }

    public String getEmail() {
        return prefs().getString(KEY_EMAIL, "");
    }

    public boolean isVip() {
        return prefs().getBoolean(KEY_VIP, false);
    }

    public boolean isEmailConfirmed() {
        return prefs().getBoolean(KEY_CONFIRMED, false);
    }

    /** An account with an e-mail that is not confirmed yet needs the activation mail. */
    public boolean needsActivation() {
        return isTapatalkIdUser() && !isEmailConfirmed();
    }

    public int getPermissionLevel() {
        return prefs().getInt(KEY_PERMISSION, 0);
    }

    public long getSignTime() {
        return prefs().getLong(KEY_SIGN_TIME, 0);
    }

    public boolean canModifyUsername() {
        return prefs().getBoolean("tapatalkid_can_modify_username", false);
    }

    /** How the account was last signed in, or null before any sign-in. */
    public TapatalkIdSignHelper.TIDSignActionType getSignActionType() {
        String type = prefs().getString(KEY_LOGIN_TYPE, null);
        if (type == null) {
            return null;
        }
        try {
            return TapatalkIdSignHelper.TIDSignActionType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isLoggedIn() {
        return getAuid() > 0 && getToken() != null;
    }

    /** A signed-in account made by a silent sign-up, with no name or e-mail of its own. */
    private boolean isSilentAccount() {
        return getSignActionType() == TapatalkIdSignHelper.TIDSignActionType.SILENT_SIGNUP;
    }

    /** Signed in with a real account (not a silent guest one). */
    public boolean isTapatalkIdUser() {
        return isLoggedIn() && !isSilentAccount();
    }

    /** No real account: not signed in, or signed in only silently. */
    public boolean isGuest() {
        return !isTapatalkIdUser();
    }

    /** A silent guest account is being bound to a real account by signing in. */
    public boolean isBindingAccount() {
        return isLoggedIn() && isSilentAccount();
    }
}
