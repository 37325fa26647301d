/*
 * Builds a Notification from the JSON object of a notification search: the unread total, then one
 * NotificationData per object in the list array, kept in array order. Each item field falls back
 * to an empty string, zero or false when its key is absent, so a sparse reply still gives a
 * complete item.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "data" part of a notification search reply: {unread, list: [...]}.
 */
public class NotificationParser {

    /**
     * Null for a null object.
     */
    public static Notification parse(Context context, JSONObject data) {
        if (data == null) {
            return null;
        }
        Notification notification = new Notification();
        // A missing unread key gives a count of 0, whatever the list holds.
        notification.setUnreadCount(data.optInt("unread", 0));
        JSONArray list = data.optJSONArray("list");
        // Without a list array the notification is still returned, carrying only the unread count.
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not objects, such as a bare string or a nested array, are
                // skipped, so the list can end up shorter than the array.
                if (item == null) {
                    continue;
                }
                NotificationData notificationData = new NotificationData();
                notificationData.setNotificationType(item.optString("type", ""));
                notificationData.setForumId(item.optString("fid", ""));
                notificationData.setForumName(item.optString("forum_name", ""));
                notificationData.setTopicId(item.optString("topic_id", ""));
                notificationData.setPostId(item.optString("post_id", ""));
                notificationData.setTitle(item.optString("title", ""));
                notificationData.setContent(item.optString("content", ""));
                notificationData.setIconUrl(item.optString("icon_url", ""));
                notificationData.setUsername(item.optString("username", ""));
                notificationData.setTimestamp(item.optLong("timestamp", 0));
                // The read flag is inverted here: only read = 0, or a missing key, makes the item
                // unread; for example read = 1 gives unread false.
                notificationData.setUnread(item.optInt("read", 0) == 0);
                notification.getNotificationList().add(notificationData);
            }
        }
        return notification;
    }
}
