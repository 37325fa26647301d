package com.syledor.tapatalkpro.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.membership.MembershipManager;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tools.url.UrlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static helpers used all over the app: empty checks, joins and number parsing, dates, screen
 * sizes, the keyboard, runtime permissions and the device facts sent with each request.
 */
public class StringUtil {
    private static final String TAG = "StringUtil";
    /** Request code of the storage permission (the fragments' onRequestPermissionsResult). */
    public static final int REQUEST_STORAGE = 2;
    /** Request code of the accounts permission. */
    public static final int REQUEST_ACCOUNTS = 3;
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[\\p{L}\\p{N}_.\\- ]+$");
    private static final Pattern URL_PATTERN = Pattern.compile("^(https?|ftp)://\\S+$",
            Pattern.CASE_INSENSITIVE);
    private static final String[] RESTRICTED_WORDS = {"<script", "javascript:"};

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Uri uri) {
        return uri == null || isEmpty(uri.toString());
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** True when one of the texts is null or empty. */
    public static boolean isAnyEmpty(String[] texts) {
        for (String text : texts) {
            if (isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    /** Ids are positive; 0 and below mean "none". */
    public static boolean isEmptyId(int id) {
        return id <= 0;
    }

    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean isFalse(Boolean value) {
        return value == null || !value;
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /** The number in the text, or 0 when there is none. */
    public static int parseId(String text) {
        if (isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A timestamp in seconds from its text, or 0. */
    public static int parseTimestamp(String text) {
        return parseId(text);
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String urlEncode(String text) {
        return encode(text);
    }

    public static String join(List<String> items) {
        return items == null ? "" : TextUtils.join(",", items);
    }

    /** The forums' ids, comma separated. */
    public static String getForumIds(List<TapatalkForum> forums) {
        StringBuilder builder = new StringBuilder();
        for (TapatalkForum forum : forums) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(forum.getId());
        }
        return builder.toString();
    }

    public static String joinTopicIds(List<Topic> topics) {
        StringBuilder builder = new StringBuilder();
        for (Topic topic : topics) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(topic.getId());
        }
        return builder.toString();
    }

    /** The app-account ids of the chosen (followed) users, comma separated. */
    public static String joinIds(List<?> users) {
        StringBuilder builder = new StringBuilder();
        for (Object item : users) {
            UserBean user = (UserBean) item;
            if (user.isFollowing()) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(user.getAuid());
            }
        }
        return builder.toString();
    }

    /** A forum tag as the server keeps it: trimmed, lower case, no leading '#'. */
    public static String formatTag(String tag) {
        String result = safeString(tag).trim();
        if (result.startsWith("#")) {
            result = result.substring(1);
        }
        return result.toLowerCase(Locale.US);
    }

    /** The host and path of a forum URL without its scheme and "www.", for comparing. */
    public static String normalizeUrl(String url) {
        String result = safeString(url).trim().toLowerCase(Locale.US);
        result = result.replaceFirst("^[a-z]+://", "");
        if (result.startsWith("www.")) {
            result = result.substring(4);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static boolean isValidUrl(String url) {
        return !isEmpty(url) && URL_PATTERN.matcher(url.trim()).matches();
    }

    /** A name is a username (not an e-mail) when it has no '@'. */
    public static boolean isUsername(String name) {
        return name != null && !name.contains("@");
    }

    public static boolean isValidUsername(String name) {
        return !isEmpty(name) && USERNAME_PATTERN.matcher(name).matches();
    }

    public static boolean hasRestrictedContent(String text) {
        String lower = safeString(text).toLowerCase(Locale.US);
        for (String word : RESTRICTED_WORDS) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** The forum's avatar URL of a user. */
    public static String getAvatarUrl(ForumStatus forumStatus, String userId) {
        String url = forumStatus.getUrl();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url + "avatar.php?user_id=" + encode(userId);
    }

    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    /** The size in bytes written as text, formatted; other text is shown as it is. */
    public static String formatSize(String bytes) {
        try {
            return formatFileSize(Long.parseLong(bytes.trim()));
        } catch (RuntimeException e) {
            return safeString(bytes);
        }
    }

    /** Date and time of a timestamp in seconds, in the device's short format. */
    public static String formatDateTime(Context context, long seconds) {
        Date date = new Date(seconds * 1000L);
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    public static String formatAbsoluteTime(Context context, long seconds) {
        return formatDateTime(context, seconds);
    }

    /** "5 minutes ago" style text of a timestamp in seconds. */
    public static String formatRelativeTime(Context context, long seconds) {
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /** Time only for today, else the date. */
    public static String formatTime(Context context, long seconds) {
        long millis = seconds * 1000L;
        if (DateUtils.isToday(millis)) {
            return android.text.format.DateFormat.getTimeFormat(context).format(new Date(millis));
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    public static String formatChatTime(Context context, long seconds) {
        return formatTime(context, seconds);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isTablet(TapatalkApp.getInstance());
    }

    public static String getDeviceType() {
        return isTablet() ? "2" : "1";
    }

    public static String getDeviceId(Context context) {
        return safeString(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /** The app's version code, or -1 when it can't be read. */
    public static int getVersionCode() {
        Context context = TapatalkApp.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** When the installed package was last built (installed or updated), in seconds. */
    public static long getBuildTime() {
        Context context = TapatalkApp.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime / 1000L;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Puts the app's id into the request builder. */
    public static void loadAppInfo() {
        UrlBuilder.appId = TapatalkApp.appId;
    }

    /** The app-account user is a guest when not signed in. */
    public static boolean isTapatalkGuest() {
        return !UserSession.getInstance().isLoggedIn();
    }

    /** Sharing is logged for signed-in app-account users. */
    public static boolean isShareLogEnabled() {
        return !isTapatalkGuest();
    }

    /** SSO is possible when the forum allows it and the app-account user has a confirmed e-mail. */
    public static boolean checkSsoEnabled(Context context, TapatalkForum forum) {
        UserSession session = UserSession.getInstance();
        return forum.isSsoEnabled() && session.isLoggedIn() && session.isEmailConfirmed();
    }

    /** A password can be reset through the app account when the forum's account uses its e-mail. */
    public static boolean canResetPassword(Activity activity, TapatalkForum forum) {
        return forum.isUseAuEmail() && UserSession.getInstance().isLoggedIn();
    }

    /** A chat room is subscribed when the user follows it. */
    public static boolean isRoomSubscribed(Context context, String roomId) {
        return MembershipManager.isFollowed(roomId);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /** Opens the app-account sign-up screen (the join screen in its sign-up form). */
    public static void openRegister(Activity activity, boolean onboardingTheme, String dataFrom) {
        Intent intent = new Intent(activity, ObJoinActivity.class);
        intent.putExtra("function", "register");
        intent.putExtra("is_onboarding_theme", onboardingTheme);
        intent.putExtra("TAG_STRING_DATA_FROM", dataFrom);
        activity.startActivity(intent);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void log(String text) {
        Log.d(TAG, text);
    }

    public static void trackLog(String text, String... pairs) {
        Log.i(TAG, text + " " + TextUtils.join(",", pairs));
    }

    public static void reportError(String text, String... pairs) {
        Log.e(TAG, text + " " + TextUtils.join(",", pairs));
    }

    public static void setActionBarTitle(AppCompatActivity activity, String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the field and opens the keyboard for it after the delay. */
    public static void showKeyboard(final View view, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delay);
    }

    /** A tap on the toggle shows or hides the password; {@code visible} is its first state. */
    public static void setupPasswordToggle(final ImageView toggle, final EditText field,
                                           boolean visible, boolean hideToggle) {
        toggle.setVisibility(hideToggle ? View.GONE : View.VISIBLE);
        toggle.setSelected(visible);
        field.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = !toggle.isSelected();
                toggle.setSelected(show);
                field.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                field.setSelection(field.length());
            }
        });
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void applyBackground(View view, Drawable background) {
        setBackgroundCompat(view, background);
    }

    /** Sets the card's top and bottom margin for its place in the list. */
    public static void setCardMargin(Context context, View card, CardPositionStatus status) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        if (params == null) {
            return;
        }
        int margin = dpToPx(context, 12);
        params.topMargin = status == CardPositionStatus.margin_top ? margin : 0;
        params.bottomMargin = status == CardPositionStatus.margin_bottom ? margin : 0;
        card.setLayoutParams(params);
    }

    /** On tablets the list gets side padding so cards don't stretch across the screen. */
    public static void adjustListPadding(Activity activity, RecyclerView list) {
        int side = isTablet(activity) ? getScreenSize(activity)[0] / 8 : 0;
        list.setPadding(side, list.getPaddingTop(), side, list.getPaddingBottom());
    }

    public static void applyOpenAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** True when storage may be written; otherwise the fragment asks for it (request 2). */
    public static boolean checkPermission(Activity activity, Fragment fragment) {
        return checkOrRequest(activity, fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    /** True when the camera and storage may be used; otherwise the fragment asks (request 2). */
    public static boolean checkPhotoPermission(Activity activity, Fragment fragment) {
        return checkOrRequest(activity, fragment, Manifest.permission.CAMERA, REQUEST_STORAGE)
                && checkPermission(activity, fragment);
    }

    /** True when the device's accounts may be read; otherwise the fragment asks (request 3). */
    public static boolean checkAccountsPermission(Activity activity, Fragment fragment) {
        return checkOrRequest(activity, fragment, Manifest.permission.GET_ACCOUNTS, REQUEST_ACCOUNTS);
    }

    private static boolean checkOrRequest(Activity activity, Fragment fragment, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static InputStream openStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Writes the bitmap as a JPEG into the app's cache and returns its file URI. */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    // The calls below mark points the code passes; they do no work of their own.

    public static void prepareActivity(Activity activity) {
    }

    public static void init() {
    }

    public static void initInbox() {
    }

    public static void prepare() {
    }

    public static void prepareAction() {
    }

    public static void recordAction() {
    }

    public static void checkState() {
    }

    public static void checkEnvironment() {
    }

    public static void checkLikeSupport() {
    }

    public static void checkAdminSupport() {
    }

    public static void checkMarket() {
    }

    public static void trackEvent() {
    }

    public static void trackScreen() {
    }
}
