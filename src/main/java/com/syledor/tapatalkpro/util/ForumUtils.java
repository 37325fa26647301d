package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotificationDao;

import de.greenrobot.event.EventBus;

/**
 * Tells the open screens that something they show changed (through the app's event bus), and
 * drops the local data of a forum or a chat room.
 */
public class ForumUtils {
    private static final String PREFIX = "com.gcspublishing.beerforum|";

    private static EventMessage event(String name) {
        return new EventMessage(PREFIX + name);
    }

    private static void post(EventMessage message) {
        EventBus.getDefault().post(message);
    }

    private static void post(String name) {
        post(event(name));
    }

    public static void markAllRead() {
        post("home_markallread");
    }

    public static void refreshForumList() {
        post("update_forum_list");
    }

    public static void notifyAccountChanged() {
        post("update_forum_login_status");
    }

    public static void notifyChatChanged() {
        post("update_chatroom");
    }

    public static void notifyChatListChanged() {
        post("refresh_chatroom");
    }

    /** The rooms were left or deleted: the inbox and the forum list drop them. */
    public static void notifyRoomsDeleted(String[] roomIds) {
        EventMessage message = event("delete_chatroom");
        message.put("threadid", roomIds);
        post(message);
    }

    /** The room's messages were cleared: the inbox reloads its rooms. */
    public static void clearChatRoom(String roomId) {
        notifyChatListChanged();
    }

    /** A message sent in a room becomes the room's last message in the inbox. */
    public static void cacheLastMessage(String roomId, BMessage message) {
        EventMessage event = event("load_user_last_message");
        event.put("roomid", roomId);
        event.put("bmessage", message);
        post(event);
    }

    /** A message deleted in one chat screen is dropped from the others. */
    public static void removeLocalMessage(String messageId, String from) {
        EventMessage event = event("delete_chat_image");
        event.put("last_msgid", messageId);
        event.put("from", from);
        post(event);
    }

    public static void onChatLikeChanged() {
        post("like_chatroom_message");
    }

    public static void onSubforumFollowChanged() {
        post("update_subforum");
    }

    public static void onTopicOpened() {
        post("update_topic_title");
    }

    public static void onUnreadTopicOpened() {
        post("update_topic_title");
    }

    /** A short feed is loaded again. */
    public static void checkFeedSize() {
        post("refresh_feedlist");
    }

    public static void afterConfirmEmail() {
        post("confirm_profile_info");
    }

    /** A recommended forum was followed: the feed drops the recommendation card. */
    public static void afterFollowClick() {
        post("eventname_remove_feed_recommend_item");
    }

    /** Drops the stored push notifications of the chat room. */
    public static void clearChatPush(String roomId) {
        PushNotificationDao dao = DaoManager.getPushNotificationDao();
        dao.queryBuilder().where(PushNotificationDao.Properties.Forum_chat_id.eq(roomId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Drops the prefs kept for the forum: its folding, unread filter and push switches. */
    public static void removeForumData(String forumId) {
        SharedPreferences prefs = PrefsUtil.getPrefs(TapatalkApp.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.equals("forum_collapsed_" + forumId) || key.equals("show_unread_only_" + forumId)
                    || key.startsWith(forumId + "pushsetting_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** Drops the cached recommended forums. */
    public static void clearForumCache() {
        Context context = TapatalkApp.getInstance();
        CacheUtil.clearCache(context, CacheUtil.getCacheKey(context, "feedlist_recommend_forum_data_cache_key641"));
    }

    /** Keeps the unread count shown on the app's badge. */
    public static void setBadgeCount(int count) {
        PrefsUtil.getPrefs(TapatalkApp.getInstance()).edit().putInt("notification_badgenumber", count).apply();
    }

    // The calls below mark points the code passes; they do no work of their own.

    public static void refreshBadge() {
    }

    public static void notifyTabsChanged() {
    }

    public static void onChatLoggedIn() {
    }

    public static void onLocationMessage() {
    }

    public static void onGroupMessageSent() {
    }

    public static void onConversationDeleted() {
    }
}
