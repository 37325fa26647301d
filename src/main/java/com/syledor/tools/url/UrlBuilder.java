/*
 * Appends the shared client query parameters (version, app id and key, locale, country, timezone,
 * device id and type, and optionally au_id and token) to API URLs. buildUrlInternal does the work
 * for the three public entry points, which differ only in flags: signed adds auth, token and app
 * key, basic adds auth but no token or app key, and unsigned adds the app key but no auth.
 * appendParam chooses '?' or '&' and drops empty parameters, so callers can add empty optional
 * values. The version and build-time strings are cached in static fields on first non-empty use.
 */
package com.syledor.tools.url;

import android.content.Context;
import android.text.TextUtils;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Common requirements for URL
 *
 */
public final class UrlBuilder {

    /**
     * Copied from the application class once, when this class is initialized.
     */
    public static String appName = TapatalkApp.appName;

    public static String appFlavor = TapatalkApp.appFlavor;

    /**
     * Public and mutable; appKeyParam and appIdParam append the current values unencoded.
     */
    public static String appId = "APP_ID";

    public static String appKey = "APP_KEY";

    /**
     * Returns parm string needed by this app.
     *
     * @return URL param string
     */

    public static String appParams() {
        // Returns "app_key=...&app_id=..." with no leading separator, ready to append after '?' or
        // '&'.
        return appKeyParam() + "&" + appIdParam();
    }

    /**
     * Yields "au_id=N" only when the session has an auid other than -1 and a non-null token;
     * otherwise it returns "", which appendParam skips.
     */
    private static String authParam(Context context) {
        UserSession userSession = UserSession.getInstance();
        StringBuilder authBuilder = new StringBuilder();
        if (userSession.getAuid() != -1
                && userSession.getToken() != null) {
            authBuilder.append("au_id=");
            authBuilder.append(userSession.getAuid());
        }
        return authBuilder.toString();
    }

    /**
     * API request need sign
     *
     * @param uri URL string
     * @return new url
     */
    public static String buildSignedUrl(Context context, String uri) {
        // Signed requests get auth, token and both app parameters.
        return buildUrlOptions(context, uri, true, true);
    }

    /**
     * get full url
     *
     * @param uri url
     * @return new url
     */
    public static String buildFullUrl(Context context, String uri, boolean hasAuth, boolean hasToken) {
        // Starts like buildUrlInternal but also adds app_type, language, lang and build_time; a
        // null context falls back to the application context.
        String s = uri;
        s = appendParam(s, "app_type=android");
        s = appendParam(s, versionParam());
        s = appendParam(s, appIdParam());
        s = appendParam(s, appKeyParam());
        Context mContext;
        if (context == null) {
            mContext = TapatalkApp.getInstance().getApplicationContext();
        } else {
            mContext = context;
        }
        s = appendParam(s, "language=" + StringUtil.getLanguage(mContext));
        s = appendParam(s, "lang=" + StringUtil.getLanguage(mContext));
        s = appendParam(s, localeParam(context));
        s = appendParam(s, countryParam(context));
        s = appendParam(s, timezoneParam());
        s = appendParam(s, "device_id=" + StringUtil.encode(StringUtil.getDeviceId(context == null ? TapatalkApp.getInstance().getApplicationContext() : context)));
        s = appendParam(s, deviceTypeParam(context));
        // The build time is computed on first use and reused for every later call.
        if (StringUtil.isEmpty(buildTime)) {
            buildTime = "build_time=" + StringUtil.getBuildTime();
        }
        s = appendParam(s, buildTime);
        if (hasAuth) {
            s = appendParam(s, authParam(context));
        }
        return s;
    }

    /**
     * Parameter order is fixed: version, app id (and key), locale, country, timezone, device id,
     * device type, then optional au_id and token.
     */
    private static String buildUrlInternal(Context context, String uri, boolean hasAuth, boolean hasToken,
                                           boolean addAppParams) {
        String s = uri;
        s = appendParam(s, versionParam());

        // addAppParams controls only whether app_key is added; app_id is always added, which
        // guarantees the result contains '?'.
        if (addAppParams) {
            s = appendParam(s, appIdParam());
            s = appendParam(s, appKeyParam());
        } else {
            s = appendParam(s, appIdParam());
        }

        s = appendParam(s, localeParam(context));
        s = appendParam(s, countryParam(context));
        s = appendParam(s, timezoneParam());
        s = appendParam(s, "device_id=" + StringUtil.encode(StringUtil.getDeviceId(context == null ? TapatalkApp.getInstance().getApplicationContext() : context)));
        s = appendParam(s, deviceTypeParam(context));

        if (hasAuth) {
            s = appendParam(s, authParam(context));
        }
        // The token uses the same session check as authParam, so au_id and token are either both
        // present or both absent when both flags are set.
        if (hasToken) {
            UserSession userSession = UserSession.getInstance();
            StringBuilder tokenBuilder = new StringBuilder();
            if (userSession.getAuid() != -1
                    && userSession.getToken() != null) {
                tokenBuilder.append("token=");
                tokenBuilder.append(userSession.getToken());
            }
            s = appendParam(s, tokenBuilder.toString());
        }
        return s;
    }

    private static String appendParam(String path, String param) {
        String result;
        if (TextUtils.isEmpty(param)) {
            result = path;
        } else {
            StringBuilder sb = new StringBuilder(path);
            // Any '?' anywhere in the path counts as an existing query; for example, appending
            // "a=1" to "x" gives "x?a=1", and then "b=2" gives "x?a=1&b=2".
            if (path.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append(param);
            result = sb.toString();
        }
        return result;
    }

    /**
     * Appends one key=value pair; objects must hold at least two entries, and a null key or value
     * becomes an empty string.
     */
    public static String appendPairs(String url, Object... objects) {
        if (!StringUtil.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(url);
            boolean isEqual = true;
            boolean isFirst = true;
            // only the first two objects are appended
            for (int i = 0; i < 2; i++) {
                Object string = objects[i];
                if (string == null) {
                    string = "";
                }
                // Even positions get a separator ('?' or '&') and odd positions get '=', so ("k",
                // "v") on "x?a=1" gives "x?a=1&k=v".
                if (isEqual) {
                    if (isFirst) {
                        if (url.contains("?")) {
                            sb.append("&");
                        } else {
                            sb.append("?");
                        }
                        isFirst = false;
                    } else {
                        sb.append("&");
                    }
                } else {
                    sb.append("=");
                }
                sb.append(string);
                isEqual = !isEqual;
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * values must hold at least four entries; empty ones are skipped, so ("a=1", "", "b=2", null)
     * on "x" gives "x?a=1&b=2".
     */
    public static String appendValues(String url, String... values) {
        if (!StringUtil.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(url);
            boolean isFirst = true;
            // only the first four values are appended
            for (int i = 0; i < 4; i++) {
                String value = values[i];
                if (!StringUtil.isEmpty(value)) {
                    if (isFirst) {
                        if (url.contains("?")) {
                            sb.append("&");
                        } else {
                            sb.append("?");
                        }
                        isFirst = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(value);
                }
            }
            url = sb.toString();
        }
        return url;
    }

    private static String appKeyParam() {
        Context mContext = TapatalkApp.getInstance().getApplicationContext();
        // loadAppInfo is called before the static appKey field is read.
        StringUtil.loadAppInfo();

        StringBuilder builder = new StringBuilder("app_key=");
        builder.append(appKey);
        return builder.toString();
    }

    private static String appIdParam() {
        Context mContext = TapatalkApp.getInstance().getApplicationContext();
        StringUtil.loadAppInfo();

        StringBuilder builder = new StringBuilder("app_id=");
        builder.append(appId);
        return builder.toString();
    }

    private static String deviceTypeParam(Context context) {
        Context mContext;
        if (context == null) {
            mContext = TapatalkApp.getInstance().getApplicationContext();
        } else {
            mContext = context;
        }
        return "device_type=" + StringUtil.getDeviceType();
    }

    private static String versionParam() {
        // An empty cached value is recomputed on each call, so a version code of -1 is looked up
        // again next time.
        if (StringUtil.isEmpty(versionParam)) {
            int vcode = StringUtil.getVersionCode();
            StringBuilder sb = new StringBuilder();
            if (vcode != -1) {
                sb.append("version=");
                sb.append(vcode);
            }
            versionParam = sb.toString();
        }
        return versionParam;
    }

    private static String localeParam(Context context) {
        if (context == null) {
            context = TapatalkApp.getInstance().getApplicationContext();
        }
        return "locale=" + StringUtil.getLocale(context);
    }

    private static String buildTime;

    private static String versionParam;

    private static String timezoneParam() {
        TimeZone tz = TimeZone.getDefault();
        // Raw offset in seconds, without daylight saving; for example, UTC+05:30 gives
        // timezone=19800.
        return "timezone=" + tz.getRawOffset() / 1000;
    }

    private static String countryParam(Context context) {
        if (context == null) {
            context = TapatalkApp.getInstance().getApplicationContext();
        }
        // If the configuration has no locale, an empty string is returned and appendParam drops
        // it.
        Locale locale = context.getResources().getConfiguration().locale;
        StringBuilder sb = new StringBuilder();
        if (locale != null) {
            sb.append("country=");
            sb.append(locale.getCountry());
        }
        return sb.toString();
    }

    /**
     * API request do not need sign
     *
     * @param uri URL string
     * @return new url
     */

    public static String buildBasicUrl(Context context, String uri) {
        // Basic requests send au_id but no token, and only app_id.
        return buildUrlInternal(context, uri, true, false, false);
    }

    /**
     * API request do not needs auth, add appId and appKey to parameters
     *
     * @param uri URL string
     * @return new url
     */

    public static String buildUnsignedUrl(Context context, String uri) {
        // Unsigned requests omit au_id and token but include both app_id and app_key.
        return buildUrlInternal(context, uri, false, false, true);
    }

    private static String buildUrlOptions(Context context, String uri,
                                          boolean hasAuth, boolean hasToken) {
        return buildUrlInternal(context, uri, hasAuth, hasToken, true);
    }

}
