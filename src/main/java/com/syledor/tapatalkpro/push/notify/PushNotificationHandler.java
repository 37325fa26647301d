/*
 * Turns one incoming push Intent into a stored PushNotification row and a posted system
 * notification. process() resolves the forum from the "fid" extra and then calls dispatch(), which
 * branches on the type string: it checks per-forum push settings, builds and saves a row through
 * PushNotificationDao, cancels notifications it replaces, and sets notificationKey. The end of
 * dispatch() then either posts a summary inbox notification or calls showNotification(), whose
 * builder callback attaches a PendingIntent from buildContentIntent() or buildMessageListIntent()
 * and posts it under notificationKey.hashCode(). The steps share state through instance fields
 * (forum, notification, notificationKey, unreadCount, multipleMessages), so they depend on running
 * in that order on one instance.
 */
package com.syledor.tapatalkpro.push.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.push.NotificationBuilderCallback;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance handles a single push: the constructor fixes type and intent, and process() fills
 * the remaining fields as it runs. multipleMessages and skipNotification are only ever set to
 * true, never reset, so a reused instance would carry them into the next push.
 */
public final class PushNotificationHandler {
    /**
     * Used to read settings and string resources, to get the NotificationManager service and to
     * create every PendingIntent.
     */
    Context context;

    /**
     * Resolved in process() before dispatch() runs; null until then, and most save and
     * intent-building branches call forum.getId(), forum.getName() or forum.getIconUrl() on it.
     */
    TapatalkForum forum;

    /**
     * The push Intent. Its extras are the input for every save method, and several branches of
     * buildContentIntent(), buildMessageListIntent() and buildInboxIntent() also retarget this
     * same object with setClass and extra data, so the original push extras travel into the opened
     * activity.
     */
    Intent intent;

    /**
     * The row built by whichever save path ran for this push; showNotification() reads its text
     * fields, and the content intents pass it as the "pushnotification" extra.
     */
    private PushNotification notification;

    /**
     * Its hashCode() is the notification id used to post and to cancel. It is either forum or chat
     * id + did + pid + type concatenated, or the shared group key "message_keyid". For example,
     * forum id "12", did "345", pid "678" and type "sub" give "12345678sub"; because Java string
     * concatenation writes a null field as "null", a missing pid gives "12345nullsub".
     */
    String notificationKey = "";

    /**
     * Built with the push type; it builds the notification and posts it under the id the handler
     * supplies.
     */
    NotificationTool notificationTool;

    /**
     * Set in showNotification() when the stored pm/conv or ttchat rows number other than exactly
     * one; the builder callback then uses the message-list intent instead of the per-item content
     * intent.
     */
    boolean multipleMessages = false;

    /**
     * Set to true only on the early-return path of saveChatNotification(); the final block of
     * dispatch() builds and posts a notification only while this is false.
     */
    private boolean skipNotification = false;

    /**
     * Looks up the forum by id, or returns the current account's forum when no usable id is given.
     */
    private FollowChecker followChecker = new FollowChecker();

    /**
     * Starts at 1 and is reassigned only in saveNotification(), to the number of stored rows of
     * the grouped types after the new row is saved. It is passed to showNotificationWithCount, and
     * a value above 1 makes dispatch() post the inbox summary for "sub" and "newtopic".
     */
    private int unreadCount = 1;

    /**
     * Recreated on every showNotification() call and handed to NotificationTool, which invokes
     * onBuilt with the finished builder.
     */
    private NotificationBuilderCallback callback;

    String type;

    /**
     * Only stores its arguments and creates the NotificationTool; nothing is saved or shown until
     * process() is called.
     */
    public PushNotificationHandler(Context context, String type, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context, type);
        this.type = type;
    }

    // Content intent used when several messages are grouped in one notification
    private PendingIntent buildMessageListIntent() {
        StringUtil.trackEvent();
        // "pm" and "conv" open ForumMenuActivity with different page_type values; "ttchat" and
        // every other type open SlidingMenuActivity, with "ttchat" also flagged as coming from a
        // chat push.
        if ("pm".equals(type)) {
            intent.setClass(context, ForumMenuActivity.class);
            intent.putExtra("page_type", 233);
            intent.putExtra("isFromPush", true);
            intent.putExtra("need_get_config", true);
        } else if ("conv".equals(type)) {
            intent.setClass(context, ForumMenuActivity.class);
            intent.putExtra("page_type", 2333);
            intent.putExtra("isFromPush", true);
            intent.putExtra("need_get_config", true);
        } else if ("ttchat".equals(type)) {
            intent.setClass(context, SlidingMenuActivity.class);
            intent.putExtra("isFromChatPush", true);
        } else {
            intent.setClass(context, SlidingMenuActivity.class);
        }
        // Requires a non-null extras bundle whose "fid" is an integer string; Integer.valueOf
        // throws NumberFormatException otherwise. process() has already replaced an empty or "0"
        // fid with the resolved forum id.
        intent.putExtra("tapatalk_forum_id",
                Integer.valueOf(intent.getExtras().getString("fid")));
        intent.putExtra("forum", forum);
        intent.putExtra("isFromPush", true);
        // The same value that the builder callback passes to postNotification, so the opened
        // screen receives the id of the notification that was tapped.
        intent.putExtra("push_notification_id", notificationKey.hashCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With flags 0, Android returns an existing PendingIntent when the request code and Intent
        // match, and it keeps that PendingIntent's old extras. Hashing a string that contains the
        // current time gives each call its own request code, so the extras set above take effect.
        return PendingIntent.getActivity(
                context,
                ("view_inbox_action" + System.currentTimeMillis()).hashCode(),
                intent,
                0);
    }

    /**
     * Collects avatar, image, title, content and identifier for the current push, then asks
     * NotificationTool to build the notification; posting happens later, in the callback.
     */
    private void showNotification() {
        String avatar = null;
        String image = null;
        String title = null;
        String content = null;
        String identifier = null;
        // Single-item types take every displayed field straight from the row that dispatch() just
        // saved.
        if ("quote".equals(type) ||
                "like".equals(type) ||
                "thank".equals(type) ||
                "tag".equals(type) ||
                "newtopic".equals(type) ||
                "sub".equals(type) ||
                "blog".equals(type) ||
                "ttchat_like_PIC".equals(type) ||
                "chat_mention".equals(type) ||
                "chat_summary".equals(type) ||
                "follow".equals(type) ||
                "follows_topic".equals(type) ||
                "follows_tt_topic".equals(type)) {
            avatar = notification.getAuthor_avatar();
            image = notification.getTopic_image();
            title = notification.getTitle();
            content = notification.getContent();
            // The room name stored on the row (forum name, forum plus subforum, or chat room) is
            // what is passed on as the identifier.
            identifier = notification.getRoom_name();
        } else if ("ttchat".equals(type) ||
                "pm".equals(type) ||
                "conv".equals(type)) {

            // For message types the notification summarizes every stored row of the group, and the
            // current push was already saved, so the count includes it.
            PushNotificationDao dao = DaoManager.getPushNotificationDao();
            ArrayList<String > types = new ArrayList<String>();
            StringUtil.trackEvent();
            // "ttchat" counts only chat rows, while "pm" and "conv" are counted together as one
            // inbox.
            if ("ttchat".equals(type)) {
                types.add("ttchat");
            } else {
                types.add("pm");
                types.add("conv");
            }
            List<PushNotification> result = dao.findByTypes(types);

            // Exactly one stored row is shown like a single item. Any other count, including zero,
            // takes the summary branch.
            if (result.size() == 1) {
                avatar = notification.getAuthor_avatar();
                title = notification.getTitle();
                content = notification.getContent();
                identifier = notification.getRoom_name();
            } else {
                // Example: three stored rows from authors "ann", "ann" and "bob" give the title
                // x_new_messages formatted with 3, and listName becomes ["ann", "bob"].
                multipleMessages = true;
                title = context.getString(R.string.x_new_messages, result.size());
                ArrayList<String> listName = new ArrayList<String>();
                for (int i = 0; i < result.size(); i++) {
                    // Builds a list of distinct, non-empty author names in the order the query
                    // returned them.
                    if (!listName.contains(result.get(i).getAuthor()) && !StringUtil.isEmpty(result.get(i).getAuthor())) {
                        listName.add(result.get(i).getAuthor());
                    }
                }
                // When no row has an author, only the count is shown; a count of 0 selects the _1_
                // string and any other count selects the _x_ string.
                if (listName.size() == 0) {
                    if (result.size() == 0) {
                        content = context.getString(R.string.you_have_1_message_no_fname, result.size());
                    } else content = context.getString(R.string.you_have_x_message_no_fname, result.size());
                } else if (listName.size() == 1) {
                    // With one distinct author, the name is appended directly after the formatted
                    // string.
                    content = context.getString(R.string.you_have_1_message, result.size()) + listName.get(0);
                } else if (listName.size() == 2) {
                    content = context.getString(R.string.you_have_x_message, result.size()) + listName.get(0) + ", " + listName.get(1);
                } else {
                    // With three or more distinct authors, only the first two are named and the
                    // and_more string is appended.
                    content = context.getString(R.string.you_have_x_message, result.size()) + listName.get(0) + ", " + listName.get(1) + context.getString(R.string.and_more);
                }
            }
        }

        callback = new NotificationBuilderCallback() {
            @Override
            public void onBuilt(NotificationCompat.Builder builder) {

                // A null builder means nothing is posted for this push.
                if (builder != null) {

                    // Single items open the specific thread, message or room; grouped messages
                    // open the inbox or chat list through buildMessageListIntent().
                    if (!multipleMessages) {
                        builder.setContentIntent(buildContentIntent());
                    } else {
                        builder.setContentIntent(buildMessageListIntent());
                    }

                    StringUtil.trackEvent();
                    StringUtil.trackEvent();

                    Notification note = builder.build();
                    // Posting under notificationKey.hashCode() replaces any notification already
                    // shown with the same key; the shared "message_keyid" key keeps every pm, conv
                    // and ttchat push in a single slot.
                    notificationTool.postNotification(notificationKey.hashCode(), note);
                }
            }
        };

        // The forum icon is used as a fallback avatar only for single-item notifications.
        if (!multipleMessages && StringUtil.isEmpty(avatar) && forum != null) {
            avatar = forum.getIconUrl();
        }
        // Without a topic image the count style is used, and it receives unreadCount and the push
        // intent; the picture style receives neither.
        if (StringUtil.isEmpty(image)) {
            notificationTool.showNotificationWithCount(avatar, title, content, identifier, unreadCount, callback, intent);
        } else notificationTool.showNotificationWithPicture(avatar, image, title, content, identifier, callback);
    }


    /**
     * Handles "blog", "newtopic", "sub" and "chat_summary". It builds the row, trims or cancels
     * earlier notifications of the grouped types, chooses notificationKey, deletes duplicates,
     * saves the row and recounts unreadCount. The method is synchronized on the handler.
     */
    @SuppressWarnings("rawtypes")
    private synchronized void saveNotification() {

        notification = new PushNotification();
        notification.setType(type);
        notification.setForum_chat_id(intent.getExtras().getString("fid"));
        notification.setTimestamp(new Date(System.currentTimeMillis()));
        // The row's did comes from the "did" extra for newtopic and sub, and from the "blog_id"
        // extra for blog; "sub" and "blog" are matched ignoring case, "newtopic" exactly.
        if ("newtopic".equals(type) || "sub".equalsIgnoreCase(type)) {
            notification.setDid(intent.getStringExtra("did"));
        } else if ("blog".equalsIgnoreCase(type)) {
            notification.setDid(intent.getStringExtra("blog_id"));
        }

        // For a chat summary, the forum id set above is overwritten with the room id, and the
        // title, content and avatar come from the room extras instead of post extras.
        if ("chat_summary".equalsIgnoreCase(type)) {
            notification.setType(type);
            notification.setForum_chat_id(intent.getExtras().getString("room_id"));
            notification.setTimestamp(new Date(System.currentTimeMillis()));
            notification.setUid(intent.getStringExtra("au_id"));
            notification.setRoom_name(intent.getStringExtra("room_name"));
            notification.setRoom_type(intent.getStringExtra("room_type"));
            notification.setEvent(intent.getStringExtra("event"));
            notification.setTitle(intent.getStringExtra("room_name"));
            notification.setContent(intent.getStringExtra("msg"));
            notification.setAuthor_avatar(intent.getExtras().getString("room_logo"));
        } else {
            notification.setPid(intent.getStringExtra("pid"));
            notification.setAuthor(intent.getStringExtra("author"));
            notification.setUid(intent.getStringExtra("uid"));
            if (!StringUtil.isEmpty(intent.getExtras().getString("author_avatar"))) {
                notification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
            } else {
                // Without an author avatar the forum icon is stored, so forum must be non-null on
                // this path.
                notification.setAuthor_avatar(forum.getIconUrl());
            }
            notification.setTitle(intent.getStringExtra("title"));
            // Content is "author: content", with " - sfname" appended when a subforum name is
            // present; for example "ann", "hi" and "Beer" give "ann: hi - Beer". With empty
            // content the row's content stays unset.
            if (!StringUtil.isEmpty(intent.getStringExtra("content"))) {
                if (StringUtil.isEmpty(intent.getStringExtra("sfname"))) {
                    notification.setContent(intent.getStringExtra("author") + ": " + intent.getStringExtra("content"));
                } else {
                    notification.setContent(intent.getStringExtra("author") + ": " + intent.getStringExtra("content") + " - " + intent.getStringExtra("sfname"));
                }
            }
            notification.setSubfid(intent.getExtras().getString("subfid"));
            notification.setTopic_image(intent.getStringExtra("topic_image"));
            String sfname = intent.getStringExtra("sfname");
            // Only sub and newtopic rows with a subforum name get "forum name - subforum" as the
            // room name; all others get the plain forum name.
            if (!StringUtil.isEmpty(sfname) && ("sub".equals(type) || "newtopic".equals(type))) {
                notification.setRoom_name(forum.getName() + " - " + sfname);
            } else {
                notification.setRoom_name(forum.getName());
            }
        }

        PushNotificationDao dao = DaoManager.getPushNotificationDao();
        // These six types form the group that is trimmed, cancelled, deduplicated and counted
        // below.
        ArrayList<String > types = new ArrayList<String>();
        types.add("blog");
        types.add("newtopic");
        types.add("sub");
        types.add("chat_summary");
        types.add("follows_topic");
        types.add("follows_tt_topic");

        // The cast requires findByTypes to return an ArrayList; any other List implementation
        // would throw ClassCastException here.
        ArrayList<PushNotification> all = (ArrayList<PushNotification>) dao.findByTypes(types);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With grouping off, stored rows are removed from the front of the list until two remain.
        // Each removed row's notification is cancelled and the row is deleted, so after the save
        // below at most three rows exist. Example: four stored rows lose the first two.
        if (!ThemeSettings.isGroupingEnabled(context)) {
            if (all != null && all.size() > 2) {
                while (all.size() > 2) {
                    PushNotification noti = all.get(0);
                    // Rebuilds the key with the same formula used for notificationKey, so it
                    // matches the id an individually posted row was shown under.
                    int keyId = (noti.getForum_chat_id() + noti.getDid() + noti.getPid() + noti.getType()).hashCode();
                    mNotificationManager.cancel(keyId);
                    dao.deleteByKey(noti.getId());
                    all.remove(0);
                    mNotificationManager.cancel(keyId);
                }
            }
            // With grouping off, every push gets its own key and therefore its own notification
            // slot.
            notificationKey = notification.getForum_chat_id() + notification.getDid() + notification.getPid() + notification.getType();
        } else {
            // With grouping on, every individually keyed notification of these types is cancelled,
            // so only the combined one remains visible.
            for (int i = 0; i < all.size(); i++) { //Notification group
                PushNotification noti = all.get(i);
                int keyId = (noti.getForum_chat_id() + noti.getDid() + noti.getPid() + noti.getType()).hashCode();
                mNotificationManager.cancel(keyId);
            }
            // The first stored item still gets an individual key; once earlier rows exist, the
            // push moves to the shared group key.
            if (all.size() == 0) {
                notificationKey = notification.getForum_chat_id() + notification.getDid() + notification.getPid() + notification.getType();
            } else {
                notificationKey = "message_keyid"; //Notification group.
            }
        }

        // Remove duplicate
        ArrayList<PushNotification> norifications = (ArrayList<PushNotification>) dao.findDuplicates(types, notification.getForum_chat_id(), notification.getTitle());
        // Rows of these types with the same forum or chat id and the same title are deleted, so
        // the new row takes their place instead of adding to the count.
        for (PushNotification noti : norifications) {
            dao.delete(noti);
        }


        dao.save(notification);
        // Recounted after the save, so the new row is included. Example: two surviving rows plus
        // the new one give 3, which leads dispatch() to the inbox summary for sub and newtopic.
        unreadCount = dao.findByTypes(types).size();
        try {
            // Pauses the calling thread for one second while still holding this instance's lock,
            // so another synchronized call on the handler waits for it.
            Thread.sleep(1000);
        } catch (Exception ignored) {
        }
    }


    /**
     * Used for "follows_topic" and "follows_tt_topic". It builds a row whose title is the author
     * followed by the notificaton_started_a_new_topic string and whose content is the topic title,
     * cancels the group slot and saves. notificationKey is not assigned on this path.
     */
    private synchronized void saveNewTopicNotification() {
        notification = new PushNotification();
        notification.setType(type);
        notification.setForum_chat_id(intent.getExtras().getString("fid"));
        notification.setTimestamp(new Date(System.currentTimeMillis()));
        notification.setDid(intent.getStringExtra("did"));
        notification.setPid(intent.getStringExtra("pid"));
        notification.setAuthor(intent.getStringExtra("author"));
        notification.setUid(intent.getStringExtra("uid"));
        if (!StringUtil.isEmpty(intent.getExtras().getString("author_avatar"))) {
            notification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
        } else {
            // Falls back to the forum icon, so forum must be non-null here; forum.getName() below
            // has the same requirement for "follows_topic".
            notification.setAuthor_avatar(forum.getIconUrl());
        }

        String title = notification.getAuthor() + context.getString(R.string.notificaton_started_a_new_topic);
        notification.setTitle(title);
        notification.setContent(intent.getStringExtra("title"));
        notification.setSubfid(intent.getExtras().getString("subfid"));
        notification.setTopic_image(intent.getStringExtra("topic_image"));
        intent.getStringExtra("sfname");
        // Only "follows_topic" rows get the forum name as room name; "follows_tt_topic" rows leave
        // it unset.
        if (!"follows_tt_topic".equals(type)) {
            notification.setRoom_name(forum.getName());
        }

        PushNotificationDao dao = DaoManager.getPushNotificationDao();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int keyId = "message_keyid".hashCode(); //Notification group
        // Cancels the shared group notification before saving.
        mNotificationManager.cancel(keyId);
        dao.save(notification);
    }


    // Saves a chat push; returns false when the room is muted or currently open
    private boolean saveChatNotification() {

        PushNotificationDao dao = DaoManager.getPushNotificationDao();
        notification = new PushNotification();
        notification.setType(type);
        // Chat rows key on the room id instead of a forum id, and use the message id as did.
        notification.setForum_chat_id(intent.getExtras().getString("room_id"));
        notification.setTimestamp(new Date(System.currentTimeMillis()));
        notification.setDid(intent.getStringExtra("msg_id"));
        notification.setUid(intent.getStringExtra("au_id"));
        notification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));

        notification.setRoom_type(intent.getStringExtra("room_type"));
        notification.setSub_type(intent.getStringExtra("sub_type"));
        notification.setRoom_name(intent.getStringExtra("room_name"));
        notification.setEvent(intent.getStringExtra("event"));
        notification.setAlert(intent.getStringExtra("alert"));

        String author = "";
        String content = "";
        // Splits at the first colon only. For example, "bob: hi: there" gives author "bob" and
        // content " hi: there". A message without a colon leaves both empty.
        String rawmsg = intent.getExtras().getString("msg");
        if (!StringUtil.isEmpty(rawmsg)) {
            String[] suffMsg = rawmsg.split(":", 2);
            if (suffMsg.length > 1) {
                author = suffMsg[0];
                content = suffMsg[1];
            }
        }

        notification.setAuthor(author);

        String title;

        // msgType 2 selects the liked_photo wording for "ttchat_like_PIC"; any other value selects
        // the generic like wording.
        int msgType = StringUtil.parseId(intent.getExtras().getString("msg_type"));
        String timestamp = intent.getExtras().getString("msg_time");

        if ("ttchat".equals(type)) {
            // A room is muted by a boolean preference named room id + "_noti_key"; for example,
            // room "r9" reads "r9_noti_key".
            SharedPreferences mPrefs = PrefsUtil.getPrefs(context);
            if (mPrefs.getBoolean(notification.getForum_chat_id() + "_noti_key", false)
                    || ChatManager.getCurrentRoomId().equals(notification.getForum_chat_id())) {
                skipNotification = true;
                return false;
            }

            // A one-to-one room, or a room without a name, uses the no-name wording; otherwise the
            // room name follows the pm_notification_1 string.
            if ("1to1".equals(intent.getStringExtra("room_type")) || StringUtil.isEmpty(notification.getRoom_name())) { // one to one
                title = author + context.getResources().getString(R.string.pm_notification_no_name);
                notification.setTitle(title);
            } else {
                title = author + context.getResources().getString(R.string.pm_notification_1) + intent.getStringExtra("room_name");
                notification.setTitle(title);
            }
            notification.setContent(content);
        } else if ("ttchat_like_PIC".equals(type)) {
            // For picture likes the title field holds only the author, and the composed sentence
            // is stored as content.
            title = author + (msgType == 2 ? context.getString(R.string.liked_photo) : context.getString(R.string.notificationme_likeyourpost));
            notification.setTitle(author);
            notification.setContent(title);
        } else if ("chat_mention".equals(type)) {
            title = context.getString(R.string.notificationme_mentionedyou);
            // Mentions take the author from the "author" extra, not from the name parsed out of
            // "msg".
            title = intent.getStringExtra("author") + title;
            notification.setTitle(title);
            notification.setContent(intent.getStringExtra("title"));
        }

        // A chat message cancels the shared group slot, which it will reuse. A picture like
        // instead trims the like group by one row, as dispatch() does for post likes.
        if ("ttchat".equals(type)) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int keyId = "message_keyid".hashCode(); //Notification group
            mNotificationManager.cancel(keyId);
        } else if ("ttchat_like_PIC".equals(type)) {
            ArrayList<String > types = new ArrayList<String>();
            types.add("like");
            types.add("thank");
            types.add("tag");
            types.add("quote");
            types.add("ttchat_like_PIC");
            types.add("follow");
            // When the like group holds any rows, the first row's notification is cancelled and
            // dao.removeFirst() is called before the new row is saved.
            ArrayList<PushNotification> all = (ArrayList<PushNotification>) dao.findByTypes(types);
            if (all != null && all.size() > 0) {
                PushNotification noti = all.get(0);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int keyID = (noti.getForum_chat_id() + noti.getDid() + noti.getPid() + noti.getType()).hashCode();
                mNotificationManager.cancel(keyID);
                dao.removeFirst();
            }
        }
        dao.save(notification);
        return true;
    }


    /**
     * Returns the PendingIntent that opens the screen matching the push type, or null for a type
     * none of the branches lists. Every branch sets FLAG_ACTIVITY_CLEAR_TASK and uses a time-based
     * request code, so each call yields a distinct PendingIntent.
     */
    final PendingIntent buildContentIntent() {
        PendingIntent contentIntent = null;
        if ("newtopic".equals(type)) {
            String did = intent.getStringExtra("did");
            String pid = intent.getStringExtra("pid");
            String uid = intent.getExtras().getString("uid");
            // The Topic passed to ThreadActivity carries the topic id and, when present, the post
            // id to jump to.
            Topic topic = new Topic();
            topic.setNewPost(true);
            topic.setId(did);
            if (pid != null)
                topic.setPostId(pid);

            // Reuses the push intent itself, so all of the original push extras reach
            // ThreadActivity along with the ones added here.
            intent.setClass(context, ThreadActivity.class);
            intent.putExtra("notificationtab", 1);
            intent.putExtra("pushnotification", notification);
            intent.putExtra("topic", topic);
            intent.putExtra("post_id", pid);
            intent.putExtra("isFromPush", true);
            intent.putExtra("forum", forum);
            intent.putExtra("forumId", forum.getId() + "");
            intent.putExtra("viewsubscribe", true);
            // An event from NotificationTool takes precedence; otherwise the label depends on
            // whether the push carried a uid.
            String event = NotificationTool.getEvent(intent);
            if (!StringUtil.isEmpty(event)) {
                intent.putExtra("amplitudeType", event);
            } else {
                if (StringUtil.isEmpty(uid)) {
                    intent.putExtra("amplitudeType", "Push_GuestNewtopic");
                } else {
                    intent.putExtra("amplitudeType", "Push_SubscribedSF");
                }
            }
            intent.putExtra("isFromPush", true);
            if (pid != null) {
                intent.putExtra("post_id", pid);
                intent.putExtra("getPost", true);
            }
            intent.putExtra("need_get_config", true);
            // The action includes a hash of forum id + did. Because Intent equality compares
            // actions, intents for different topics stay distinct.
            intent.setAction("viewsubscribe" + (forum.getId() + did).hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("viewsubscribe" + did + System.currentTimeMillis()).hashCode(),
                    intent,
                    0);
        } else if ("sub".equals(type) || "follows_topic".equals(type) || "follows_tt_topic".equals(type)) {
            String did = intent.getStringExtra("did");
            String pid = intent.getStringExtra("pid");
            Topic topic = new Topic();
            topic.setNewPost(true);
            topic.setId(did);
            if (pid != null)
                topic.setPostId(pid);

            intent.setClass(context, ThreadActivity.class);
            intent.putExtra("notificationtab", 1);
            intent.putExtra("pushnotification", notification);
            intent.putExtra("topic", topic);
            intent.putExtra("post_id", pid);
            intent.putExtra("isFromPush", true);
            intent.putExtra("forum", forum);
            intent.putExtra("forumId", forum.getId() + "");
            intent.putExtra("viewsubscribe", true);
            String event = NotificationTool.getEvent(intent);
            if (!StringUtil.isEmpty(event)) {
                intent.putExtra("amplitudeType", event);
            } else {
                intent.putExtra("amplitudeType", "Push_Sub");
            }
            intent.putExtra("isFromPush", true);
            intent.putExtra("openMode", "2");
            if (pid != null) {
                intent.putExtra("post_id", pid);
                intent.putExtra("getPost", true);
            }
            intent.putExtra("need_get_config", true);
            intent.setAction("viewsubscribe" + (forum.getId() + did).hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("viewsubscribe" + did + System.currentTimeMillis()).hashCode(),
                    intent,
                    0);
        } else if ("blog".equals(type)) {
            String blogId = intent.getExtras().getString("blog_id");
            // Blog pushes use a fresh Intent, so only the extras set here travel, including the id
            // of the posted notification.
            Intent i = new Intent();
            i.setClass(context, BlogActivity.class);
            i.putExtra("notificationtab", 1);
            i.putExtra("blogId", blogId);
            i.putExtra("blogTitle", intent.getStringExtra("title"));
            i.putExtra("forum", forum);
            i.putExtra("isFromPush", true);
            i.putExtra("need_get_config", true);
            i.putExtra("fid", forum.getId());
            i.putExtra("push_notification_id", notificationKey.hashCode());
            String event = NotificationTool.getEvent(intent);
            if (!StringUtil.isEmpty(event)) {
                i.putExtra("amplitudeType", event);
            }
            i.setAction("view_blog" + (forum.getId() + blogId).hashCode());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("view_blog" + blogId + System.currentTimeMillis()).hashCode(),
                    i,
                    0);
        } else if ("pm".equals(type)) {
            intent.setClass(context, PMContentActivity.class);
            intent.putExtra("isFromPush", true);
            String author = intent.getExtras().getString("author");
            String title = intent.getExtras().getString("title");
            String did = intent.getExtras().getString("did");
            String uid = intent.getExtras().getString("uid");
            intent.putExtra("pushnotification", notification);
            // Builds a PrivateMessage from the push extras so PMContentActivity can open the
            // message with the push's id, sender and subject.
            PrivateMessage pm = new PrivateMessage();
            pm.setMsgid(did);
            pm.setMsgState(0);
            pm.setInbox(true);
            pm.setMsgFrom(author);
            pm.setMsgFromId(uid);
            pm.setMsgSubject(title);;
            intent.putExtra("pm", pm);
            intent.putExtra("forum", forum);
            intent.putExtra("viewpm", true);
            intent.putExtra("forumId", forum.getId() + "");
            intent.putExtra("need_get_config", true);
            String event = NotificationTool.getEvent(intent);
            if (!StringUtil.isEmpty(event)) {
                intent.putExtra("amplitudeType", event);
            } else {
                intent.putExtra("amplitudeType", "Push_PrivateMessage");
            }
            String content = context.getString(R.string.pm_notification_1);
            intent.putExtra("msg", content);
            // The action also includes the forum's user name, so the same message id under
            // different accounts yields different intents.
            intent.setAction("viewprivatemessage" + (forum.getId() + forum.getUserName() + did).hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("viewprivatemessage" + did + System.currentTimeMillis()).hashCode(),
                    intent, 0);
        } else if ("conv".equals(type)) {
            intent.setClass(context, TkConversationActivity.class);
            String convId = intent.getStringExtra("did");
            Conversation conversation = new Conversation();
            conversation.setConv_id(convId);
            // Conversation extras travel in a single HashMap under the "hashmap" key, while the
            // notification row and forum id are added as separate extras.
            HashMap<String, Object> map = new HashMap<>();
            map.put("forum", forum);
            map.put("conversation", conversation);
            map.put("conv_id", conversation.getConv_id());
            map.put("isFromPush", true);
            map.put("need_get_config", true);
            intent.putExtra("hashmap", map);
            intent.putExtra("pushnotification", notification);
            intent.putExtra("tapatalk_forum_id", forum.getId());
            intent.putExtra("pushnotification", notification);
            String event = NotificationTool.getEvent(intent);
            if (!StringUtil.isEmpty(event)) {
                intent.putExtra("amplitudeType", event);
            } else {
                intent.putExtra("amplitudeType", "Push_Conv");
            }
            intent.setAction("viewconv" + (forum.getId() + convId).hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("viewconv" + convId + System.currentTimeMillis()).hashCode(),
                    intent, 0);
        } else if ("ttchat".equals(type) || "ttchat_like_PIC".equals(type) || "chat_mention".equals(type)) {
            // Fetches or creates the local thread entity for the room, marks it as in-room and
            // persists it. This write happens when the intent is built, not when the notification
            // is tapped.
            BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, intent.getExtras().getString("room_id"));
            thread.setInRoom(true);
            DaoCore.updateEntity(thread);
            Intent i = new Intent();
            StringUtil.trackEvent();
            i.setClass(context, SlidingMenuActivity.class);
            i.putExtra("forum", forum);
            i.putExtra("isFromChatPush", true);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("isfrompush", true);
            i.putExtra("push_id", notificationKey.hashCode());
            i.putExtra("bthread", thread);
            i.putExtra("pushnotification", notification);
            // Chat likes also pass the liked message's id, so the opened chat can target it.
            if (intent.hasExtra("sub_type") && "chat_like".equalsIgnoreCase(intent.getStringExtra("sub_type"))) {
                i.putExtra("chatMsgId", intent.getStringExtra("msg_id"));
            }
            // Chat intents pass the hash of notificationKey as "push_id", and the request code is
            // derived from the same key plus the time.
            contentIntent = PendingIntent.getActivity(context, (notificationKey + System.currentTimeMillis()).hashCode(), i, 0);
        } else if ("tag".equals(type)) {
            String did = intent.getStringExtra("did");
            String pid = intent.getStringExtra("pid");
            Topic topic = new Topic();
            topic.setNewPost(true);
            topic.setId(did);
            if (pid != null)
                topic.setPostId(pid);

            intent.setClass(context, ThreadActivity.class);
            intent.putExtra("notificationtab", 0);
            intent.putExtra("pushnotification", notification);
            intent.putExtra("topic", topic);
            intent.putExtra("post_id", pid);
            intent.putExtra("isFromPush", true);
            intent.putExtra("forum", forum);
            intent.putExtra("forumId", forum.getId() + "");
            intent.putExtra("viewsubscribe", true);
            String event = NotificationTool.getEvent(intent);
            if (!StringUtil.isEmpty(event)) {
                intent.putExtra("amplitudeType", event);
            } else {
                intent.putExtra("amplitudeType", "Push_Tag");
            }
            intent.putExtra("isFromPush", true);
            if (pid != null) {
                intent.putExtra("post_id", pid);
                intent.putExtra("getPost", true);
            }
            intent.putExtra("need_get_config", true);
            intent.setAction("tagquote" + (forum.getId() + did).hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("tagquote" + did + System.currentTimeMillis()).hashCode(),
                    intent,
                    0);
        } else if ("quote".equals(type)) {
            String did = intent.getStringExtra("did");
            String pid = intent.getStringExtra("pid");
            Topic topic = new Topic();
            topic.setNewPost(true);
            topic.setId(did);
            if (pid != null) {
                topic.setPostId(pid);
            }

            intent.setClass(context, ThreadActivity.class);
            intent.putExtra("notificationtab", 0);
            intent.putExtra("topic", topic);
            intent.putExtra("post_id", pid);
            intent.putExtra("isFromPush", true);
            intent.putExtra("pushnotification", notification);
            intent.putExtra("forum", forum);
            // Quotes flag viewQuote and always request the post; tags and subscriptions request it
            // only when a pid exists.
            intent.putExtra("viewQuote", true);
            intent.putExtra("forumId", forum.getId() + "");
            intent.putExtra("getPost", true);
            intent.putExtra("need_get_config", true);
            intent.putExtra("isFromPush", true);
            String event = NotificationTool.getEvent(intent);
            if (!StringUtil.isEmpty(event)) {
                intent.putExtra("amplitudeType", event);
            } else {
                intent.putExtra("amplitudeType", "Push_Quote");
            }
            intent.setAction("viewquote" + (forum.getId() + did).hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("viewquote" + did + System.currentTimeMillis()).hashCode(),
                    intent,
                    0);
        } else if ("like".equals(type) || "thank".equals(type)) {
            String did = intent.getStringExtra("did");
            String pid = intent.getStringExtra("pid");
            Topic topic = new Topic();
            topic.setNewPost(true);
            topic.setId(did);
            if (pid != null)
                topic.setPostId(pid);

            intent.setClass(context, ThreadActivity.class);
            intent.putExtra("notificationtab", 0);
            intent.putExtra("topic", topic);
            intent.putExtra("post_id", pid);
            intent.putExtra("isFromPush", true);
            intent.putExtra("pushnotification", notification);
            intent.putExtra("forum", forum);
            intent.putExtra("forumId", forum.getId() + "");
            // Likes and thanks open the post with the viewlike flag and always request it.
            intent.putExtra("viewlike", true);
            intent.putExtra("need_get_config", true);
            intent.putExtra("getPost", true);
            String event = NotificationTool.getEvent(intent);
            if (!StringUtil.isEmpty(event)) {
                intent.putExtra("amplitudeType", event);
            } else {
                intent.putExtra("amplitudeType", "Push_ViewLike");
            }
            intent.setAction("viewlike" + (forum.getId() + did).hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("viewlike" + did + System.currentTimeMillis()).hashCode(),
                    intent,
                    0);
        } else if ("chat_summary".equals(type)) {
            // The room id is mapped back to its forum id, and the menu opens at tab 1091. The
            // push_notification_id goes with i, the intent the tap opens.
            String roomId = intent.getExtras().getString("room_id");
            String forumId = ChatManager.getInstance().getTargetIdFromThreadId(roomId);
            Intent i = new Intent(context, SlidingMenuActivity.class);
            i.putExtra("forumId", forumId);
            i.putExtra("defaultclick", 1091);
            i.putExtra("isFromPush", true);
            i.putExtra("push_notification_id", notificationKey.hashCode());
            contentIntent = PendingIntent.getActivity(context, (notificationKey + System.currentTimeMillis()).hashCode(), i, 0);
        } else if ("follow".equals(type)) {
            // Follow pushes reuse the push intent, pass fid both as an Integer and as a String,
            // and set both NEW_TASK and CLEAR_TASK.
            StringUtil.trackEvent();
            intent.setClass(context, SlidingMenuActivity.class);
            intent.putExtra("tapatalk_forum_id", Integer.valueOf(intent.getExtras().getString("fid")));
            intent.putExtra("forumId", intent.getExtras().getString("fid"));
            intent.putExtra("push_notification_id", notificationKey.hashCode());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The action becomes "view_follow" followed by the current milliseconds; the
            // hashCode() result of the returned Intent is not stored.
            intent.setAction("view_follow" + System.currentTimeMillis()).hashCode();
            contentIntent = PendingIntent.getActivity(
                    context,
                    ("view_follow" + System.currentTimeMillis()).hashCode(),
                    intent,
                    0);
        }
        return contentIntent;
    }


    /**
     * Builds the intent for the inbox summary posted by dispatch() for sub and newtopic, opening
     * ForumMenuActivity with page_type 13 and the posted notification's id. It relies on "fid"
     * being an integer string.
     */
    private PendingIntent buildInboxIntent() {
        StringUtil.trackEvent();
        intent.setClass(context, ForumMenuActivity.class);
        intent.putExtra("tapatalk_forum_id",
                Integer.valueOf(intent.getExtras().getString("fid")));
        intent.putExtra("forumId", intent.getExtras().getString("fid"));
        intent.putExtra("forum", forum);
        intent.putExtra("page_type", 13);
        intent.putExtra("isFromPush", true);
        intent.putExtra("push_notification_id", notificationKey.hashCode());
        intent.putExtra("need_get_config", true);

        return PendingIntent.getActivity(
                context,
                ("view_notification_action" + System.currentTimeMillis()).hashCode(),
                intent,
                0);
    }


    /**
     * Entry point. It picks the forum for the push and then runs dispatch(), either immediately or
     * after an asynchronous forum fetch.
     */
    @SuppressLint("StringFormatInvalid")
    public synchronized void process() {
        Intent intent = this.intent;
        String fid = intent.getExtras().getString("fid");
        StringUtil.trackScreen();
        // An empty or "0" fid means the push belongs to the current account; any other value is
        // looked up by id.
        forum = StringUtil.isEmpty(fid) || fid.equals("0") ? followChecker.getCurrentAccount(context) : followChecker.getForum(context, fid);
        // Writes the resolved forum id back into the "fid" extra, so later reads and
        // Integer.valueOf calls see a real id; this requires a non-null forum.
        if (StringUtil.isEmpty(fid) || fid.equals("0")) intent.putExtra("fid", forum.getId().toString());
        // When the lookup finds nothing, the forum list is fetched and dispatch() runs from the
        // callback. An empty result means the push is dropped without a notification.
        if (fid != null && forum == null) {
            ForumFetcher fetcher = new ForumFetcher(context);
            fetcher.fetchForums(fid, new ForumListCallback() {
                @Override
                public void onResult(ArrayList<TapatalkForum> forumList) {
                    if (forumList.size() > 0) {
                        forum = forumList.get(0);
                        dispatch();
                    }
                }
            });
        } else {
            dispatch();
        }
    }

    /**
     * Routes by type, saves the row and sets notificationKey, then shows the notification. It is
     * not synchronized, and it depends on forum having been set by process().
     */
    public void dispatch() {
        if ("like".equals(type)
                || "quote".equals(type)
                || "like".equals(type)
                || "thank".equals(type)
                || "tag".equals(type)) {
            if (forum == null) {
                return;
            }
            ThemeSettings.isPushEnabled(context, "NT_LIKE");
            StringUtil.trackEvent();
            // Per-forum settings are keyed by forum id + suffix; for example, forum 12 reads
            // "12pushsetting_like". Likes and thanks share this setting.
            boolean like = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_like");

            if ((!like) && ("like".equals(type) || "thank".equals(type))) {
                return;
            }

            ThemeSettings.isPushEnabled(context, "NT_QUOTE");
            StringUtil.trackEvent();
            boolean quote = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_quote");
            if ((!quote) && "quote".equals(type)) {
                return;
            }

            ThemeSettings.isPushEnabled(context, "NT_TAG");
            StringUtil.trackEvent();
            // Mentions ("tag") are gated by the key suffix "pushsetting_metion", spelled as it is
            // stored.
            boolean mention = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_metion");
            if ((!mention) && "tag".equals(type)) {
                return;
            }

            //Notification group
            PushNotificationDao dao = DaoManager.getPushNotificationDao();
            ArrayList<String > types = new ArrayList<String>();
            types.add("like");
            types.add("thank");
            types.add("tag");
            types.add("quote");
            types.add("ttchat_like_PIC");
            types.add("follow");
            ArrayList<PushNotification> all = (ArrayList<PushNotification>) dao.findByTypes(types);
            if (all != null && all.size() > 0) {
                PushNotification noti = all.get(0);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int keyID = (noti.getForum_chat_id() + noti.getDid() + noti.getPid() + noti.getType()).hashCode();
                mNotificationManager.cancel(keyID);
                dao.removeFirst();
            }

            notification = new PushNotification();
            notification.setType(type);
            // Uses the resolved forum id, not the raw "fid" extra, as the row's forum id.
            notification.setForum_chat_id(forum.getId() + "");
            notification.setTimestamp(new Date(System.currentTimeMillis()));
            notification.setDid(intent.getStringExtra("did"));
            notification.setPid(intent.getStringExtra("pid"));
            notification.setAuthor(intent.getStringExtra("author"));
            notification.setUid(intent.getStringExtra("uid"));
            notification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
            String title;
            // Each title is the author name followed by the action wording; the content is the
            // topic title extra.
            if ("like".equals(type)) {
                title = context.getResources().getString(R.string.notificationme_likeyourpost);
                title = intent.getStringExtra("author") + title;
                notification.setTitle(title);
                notification.setContent(intent.getStringExtra("title"));
            } else if ("thank".equals(type)) {
                title = context.getResources().getString(R.string.notificationme_thankedyourpost);
                title = intent.getStringExtra("author") + title;
                notification.setTitle(title);
                notification.setContent(intent.getStringExtra("title"));
            } else if ("quote".equals(type)) {
                title = context.getString(R.string.notificationme_quotedyoupost);
                title = intent.getStringExtra("author") + title;
                notification.setTitle(title);
                notification.setContent(intent.getStringExtra("title"));
            } else if ("tag".equals(type)) {
                title = context.getString(R.string.notificationme_mentionedyou);
                title = intent.getStringExtra("author") + title;
                notification.setTitle(title);
                notification.setContent(intent.getStringExtra("title"));
            }
            if (forum != null) {
                notification.setRoom_name(forum.getName());
            }
            dao.save(notification);
            // Likes, thanks, quotes and tags each get an individual key, and therefore their own
            // notification slot.
            notificationKey = notification.getForum_chat_id() + notification.getDid() + notification.getPid() + notification.getType();

        } else if ("blog".equals(type)
                || "newtopic".equals(type)
                || "sub".equals(type)
                || "chat_summary".equals(type)) {
            // Forum-less pushes return here, except "chat_summary".
            if (forum == null && !"chat_summary".equals(type)) {
                return;
            }
            ThemeSettings.isPushEnabled(context, "NT_POST");
            StringUtil.trackEvent();
            // Subscription, new-topic and blog pushes are each gated only by their own per-forum
            // setting; "chat_summary" is not gated by any of the three.
            boolean subscribe = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_subscribed");
            if ("sub".equals(type) && !subscribe) {
                return;
            }

            ThemeSettings.isPushEnabled(context, "NT_TOPIC");
            StringUtil.trackEvent();
            boolean newTopic = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_newtopic");
            if ("newtopic".equals(type) && !newTopic) {
                return;
            }

            ThemeSettings.clearNotifications(context);
            StringUtil.trackEvent();
            boolean blog = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_blog");
            if ("blog".equals(type) && !blog) {
                return;
            }
            // Sets notificationKey and unreadCount, which the final block below relies on.
            saveNotification();
        } else if ("follows_topic".equals(type) || "follows_tt_topic".equals(type)) {
            // Follow-topic pushes pass no settings check, and notificationKey is left as it was.
            saveNewTopicNotification();
        } else if ("ttchat".equals(type)) {
            ThemeSettings.isPushEnabled(context, "NT_PM");
            StringUtil.trackEvent();
            boolean pm = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_pm");
            // Short-circuit evaluation means saveChatNotification() runs only when the pm setting
            // is on; a false result from either ends dispatch without showing anything.
            if (!pm || !saveChatNotification()) {
                return;
            } else {
                // Chat messages share the group slot with pm and conv, so a new one replaces the
                // shown one.
                notificationKey = "message_keyid";
            }
        } else if ("ttchat_like_PIC".equals(type) || "chat_mention".equals(type)) {
            ThemeSettings.isPushEnabled(context, "NT_LIKE");
            StringUtil.trackEvent();
            boolean like = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_like");
            // Picture likes and chat mentions share the per-forum like setting.
            if ((!like) || (!saveChatNotification())) {
                return;
            } else {
                notificationKey = notification.getForum_chat_id() + notification.getDid() + notification.getPid() + notification.getType();
            }

        } else if ("pm".equals(type) || "conv".equals(type)) {
            ThemeSettings.isPushEnabled(context, "NT_PM");
            StringUtil.trackEvent();
            boolean pm = ThemeSettings.isPushEnabled(context, forum.getId() + "pushsetting_pm");

            if (!pm) {
                return;
            }

            String fid = intent.getExtras().getString("fid");
            if (forum == null) {
                return;
            }
            PushNotificationDao dao = DaoManager.getPushNotificationDao();
            notification = new PushNotification();
            notification.setType(type);
            notification.setForum_chat_id(intent.getExtras().getString("fid"));
            notification.setTimestamp(new Date(System.currentTimeMillis()));
            notification.setDid(intent.getStringExtra("did"));
            notification.setPid(intent.getStringExtra("pid"));
            notification.setAuthor(intent.getStringExtra("author"));
            notification.setUid(intent.getStringExtra("uid"));
            if (!StringUtil.isEmpty(intent.getExtras().getString("author_avatar"))) {
                notification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
            } else {
                notification.setAuthor_avatar(forum.getIconUrl());
            }
            notification.setRoom_name(forum.getName());
            if ("pm".equals(type) || "conv".equals(type)) {
                String title;
                // An "invite" extra of "1" selects the invite wording; anything else selects the
                // plain message wording.
                if ("1".equals(intent.getStringExtra("invite"))) {
                    title = context.getResources().getString(R.string.pm_notification_invite);
                } else {
                    title = context.getResources().getString(R.string.pm_notification_no_name);
                }
                title = intent.getStringExtra("author") + title;
                notification.setTitle(title);
            }
            notification.setContent(intent.getStringExtra("content"));

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the shared group notification, which showNotification() re-posts under the
            // same key with the updated count.
            int keyId = "message_keyid".hashCode(); //Notification group
            mNotificationManager.cancel(keyId);
            dao.save(notification);
            SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
            // Stores this forum id followed by a comma, replacing the previous value rather than
            // appending to it; for example, fid "12" stores "12,".
            editor.putString(PrefsUtil.PUSH_PM_FORUM_IDS, fid + ",").apply();
            notificationKey = "message_keyid";
        } else if ("follow".equals(type)) {
            // Follows are gated by a single global setting, not a per-forum one.
            if (!ThemeSettings.isPushEnabled(context, "NotificationFollow")) {
                return;
            }
            PushNotificationDao dao = DaoManager.getPushNotificationDao();
            notification = new PushNotification();
            notification.setType(type);
            notification.setTimestamp(new Date(System.currentTimeMillis()));
            notification.setAuthor(intent.getStringExtra("author"));
            notification.setUid(intent.getStringExtra("uid"));
            notification.setAuthor_avatar(intent.getStringExtra("author_avatar"));
            // Follow rows use a fixed title literal, and their content is the "msg" extra.
            notification.setTitle("Tapatalk");
            notification.setContent(intent.getStringExtra("msg"));
            notification.setLocation(intent.getStringExtra("location"));
            notification.setEvent(intent.getStringExtra("event"));
            notification.setAlert(intent.getStringExtra("alert"));

            //Notification group
            ArrayList<String> types = new ArrayList<>();
            types.add("like");
            types.add("thank");
            types.add("tag");
            types.add("quote");
            types.add("ttchat_like_PIC");
            types.add("follow");
            ArrayList<PushNotification> all = (ArrayList<PushNotification>) dao.findByTypes(types);
            if (all != null && all.size() > 0) {
                PushNotification noti = all.get(0);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int keyID = (noti.getForum_chat_id() + noti.getDid() + noti.getPid() + noti.getType()).hashCode();
                mNotificationManager.cancel(keyID);
                dao.removeFirst();
            }

            dao.save(notification);
            notificationKey = notification.getForum_chat_id() + notification.getDid() + notification.getPid() + notification.getType();
        }

        if (!this.skipNotification) {

            StringUtil.trackEvent();

            // The inbox summary is used only for subscription or new-topic pushes when
            // saveNotification() counted more than one grouped row. Example: an unreadCount of 3
            // gives the x_updates title formatted with 3.
            boolean isSub = "newtopic".equals(type) || "sub".equals(type);
            if (unreadCount > 1 && isSub) {
                String title = context.getString(R.string.x_updates, unreadCount);
                PushNotificationDao dao = DaoManager.getPushNotificationDao();
                ArrayList<String> types = new ArrayList<String>();
                types.add("blog");
                types.add("newtopic");
                types.add("sub");
                // The recount covers only blog, newtopic and sub rows, not the chat_summary and
                // follow rows that unreadCount included.
                ArrayList<PushNotification> result = (ArrayList<PushNotification>) dao.findByTypes(types);
                ArrayList<String> listName = new ArrayList<String>();
                // The summary line uses the _1_ string when no rows match and the _x_ string
                // otherwise, formatted with the row count.
                if (result.size() == 0) {
                    listName.add(context.getString(R.string.you_have_1_message_no_fname, result.size()));
                } else {
                    listName.add(context.getString(R.string.you_have_x_message_no_fname, result.size()));
                }

                // Built and posted synchronously here, without a callback; it is posted under
                // notificationKey, which at this point is either the individual key or
                // "message_keyid".
                NotificationCompat.Builder builder = notificationTool.buildInboxNotification(title, "Tapatalk", listName);
                builder.setContentIntent(buildInboxIntent());
                Notification note = builder.build();
                notificationTool.postNotification(notificationKey.hashCode(), note);
            } else {
                // Every other case goes through showNotification(), which posts from the builder
                // callback.
                showNotification();
            }
        }
    }
}
