/*
 * Reads and writes app settings in a single SharedPreferences store, the default one, which every
 * method here reaches through getPrefs. Per-forum and per-room values share that store by
 * appending an id to a key prefix, so forum 7's fold state lives under "forum_collapsed_7". Room
 * read times use the bare room id as their key and are read back through getLong. Writes use
 * apply, so later reads see them at once while the disk write happens in the background. Values
 * never written read as false, 0 or an empty string.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The app's preferences: one store (the default shared preferences), the keys that more than one
 * class shares, and the per-forum and per-room values kept in it.
 */
public class PrefsUtil {
    /**
     * Public keys let other classes read and write the same entries directly through getPrefs, so
     * each name has to stay distinct within the one shared store.
     */
    public static final String TAB_KEY = "notification_tab_index";
    public static final String TIP_KEY = "notification_tab_tip_shown";
    public static final String ENTER_AU_PROFILE = "enter_au_profile";
    public static final String IS_NEW_REGISTERED_USER = "is_new_registered_user";
    public static final String OB_FOLLOWED_FORUM_IDS = "ob_followed_forum_ids";
    public static final String SIGN_CACHE = "tapatalkid_sign_cache";
    public static final String KEY_SKIP_USER_INFO = "skip_user_info";
    public static final String KEY_SEND_COUNT = "chat_send_count";
    public static final String KEY_SEND_TIP_SHOWN = "chat_send_tip_shown";
    public static final String KEY_INBOX_LAST_REFRESH = "inbox_last_refresh";
    public static final String KEY_CHAT_LAST_REFRESH = "chat_last_refresh";
    public static final String KEY_PENDING_FORUM_IDS = "pending_pm_forum_ids";
    public static final String KEY_ROOM_LIST_UPDATE_TIME = "room_list_update_time";
    public static final String KEY_FORUM_ENABLED = "forum_enabled_";
    public static final String PREF_PUSH_FLAG = "push_flag";
    public static final String PREF_PUSH_LEVEL = "push_level";
    public static final String PUSH_PM_FORUM_IDS = "push_pm_forum_ids";
    /**
     * Key prefixes; an id is appended to each one to form the full key.
     */
    private static final String KEY_COLLAPSED = "forum_collapsed_";
    private static final String KEY_UNREAD_ONLY = "show_unread_only_";
    private static final String KEY_LATEST_MESSAGE = "latest_message_id_";
    private static final String KEY_PLAY_SERVICES_DIALOG = "showed_google_play_services_dialog";

    public static SharedPreferences getPrefs(Context context) {
        // A null context falls back to the app instance, so callers that have no context still
        // reach the same store.
        return PreferenceManager.getDefaultSharedPreferences(
                context == null ? TapatalkApp.getInstance() : context);
    }

    public static long getLong(Context context, String key) {
        // Returns 0 for a key that was never written, such as a room that has not been read yet.
        return getPrefs(context).getLong(key, 0L);
    }

    /** Whether the forum's sub-list is folded in the forum list; -1 is the list's own header. */
    public static boolean isCollapsed(Context context, int forumId) {
        // The list's own header, id -1, is stored under "forum_collapsed_-1".
        return getPrefs(context).getBoolean(KEY_COLLAPSED + forumId, false);
    }

    public static void setForumCollapsed(Context context, int forumId, boolean collapsed) {
        getPrefs(context).edit().putBoolean(KEY_COLLAPSED + forumId, collapsed).apply();
    }

    /** A forum set disabled (false) is not checked again; see DeletedForumStore. */
    public static void setForumEnabled(Context context, int forumId, boolean enabled) {
        getPrefs(context).edit().putBoolean(KEY_FORUM_ENABLED + forumId, enabled).apply();
    }

    public static boolean isShowUnreadOnly(Context context, String forumId) {
        // The forum id is text here, so the key is the prefix plus that text exactly as given;
        // "12" and " 12" are separate entries.
        return getPrefs(context).getBoolean(KEY_UNREAD_ONLY + forumId, false);
    }

    public static void setShowUnreadOnly(Context context, String forumId, boolean unreadOnly) {
        getPrefs(context).edit().putBoolean(KEY_UNREAD_ONLY + forumId, unreadOnly).apply();
    }

    public static boolean isPlayServicesDialogShown(Context context) {
        return getPrefs(context).getBoolean(KEY_PLAY_SERVICES_DIALOG, false);
    }

    /** The time the room was last read, kept under the room id (see {@link #getLong}). */
    public static void saveRoomReadTime(Context context, String roomId, long time) {
        // No prefix is added, so the key is exactly the room id, and getLong(context, roomId)
        // reads it back.
        getPrefs(context).edit().putLong(roomId, time).apply();
    }

    public static void saveLatestMessageId(Context context, String messageId, String roomId) {
        getPrefs(context).edit().putString(KEY_LATEST_MESSAGE + roomId, messageId).apply();
    }

    public static String getLatestMessageId(Context context, String roomId) {
        // Returns an empty string when no message id was saved for the room.
        return getPrefs(context).getString(KEY_LATEST_MESSAGE + roomId, "");
    }
}
