/*
 * Opens one SQLite file for the running application object and builds one DAO per table on that
 * writable connection; the static getters hand the DAOs out through getInstance. onCreate creates
 * all seven tables the first time the file is made. removeForum and deleteConversation are bulk
 * deletes by query, which leave any already-loaded entity objects in the DAOs' caches.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.TapatalkApp;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * The app's local database (SQLite through greenDAO): the inbox rows, push notifications,
 * message box ids, hidden announcements, topic subscriptions, ads and followed users.
 */
public class DaoManager {
    private static final String DB_NAME = "forum_cache.db";
    /**
     * onUpgrade does nothing, so raising this version alone leaves existing tables as they are;
     * tables are created only when the file is new.
     */
    private static final int DB_VERSION = 1;
    private static DaoManager instance;

    private final Context context;
    private final MessageDao messageDao;
    private final PushNotificationDao pushNotificationDao;
    private final PmBoxIdDao pmBoxIdDao;
    private final AnnouncementDao announcementDao;
    private final LocalSubscribeTopicDao localSubscribeTopicDao;
    private final TkForumAdDao forumAdDao;
    private final FollowingUserDao followingUserDao;

    private DaoManager(Context context) {
        this.context = context;
        // getWritableDatabase is called right away in the constructor, which runs onCreate for a
        // new file before any DAO is built on it.
        SQLiteDatabase db = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                MessageDao.createTable(db);
                PushNotificationDao.createTable(db);
                PmBoxIdDao.createTable(db);
                AnnouncementDao.createTable(db);
                LocalSubscribeTopicDao.createTable(db);
                TkForumAdDao.createTable(db);
                FollowingUserDao.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        messageDao = new MessageDao(new DaoConfig(db, MessageDao.class));
        pushNotificationDao = new PushNotificationDao(new DaoConfig(db, PushNotificationDao.class));
        pmBoxIdDao = new PmBoxIdDao(new DaoConfig(db, PmBoxIdDao.class));
        announcementDao = new AnnouncementDao(new DaoConfig(db, AnnouncementDao.class));
        localSubscribeTopicDao = new LocalSubscribeTopicDao(new DaoConfig(db, LocalSubscribeTopicDao.class));
        forumAdDao = new TkForumAdDao(new DaoConfig(db, TkForumAdDao.class));
        // FollowingUserDao is built from the raw database instead of a DaoConfig, because it
        // issues plain SQL rather than using greenDAO.
        followingUserDao = new FollowingUserDao(db);
    }

    /** The database of the running application. */
    public static synchronized DaoManager getInstance() {
        // The instance is rebuilt on the first call and whenever the application object differs,
        // by identity, from the one it was built with.
        if (instance == null || instance.context != TapatalkApp.getInstance()) {
            instance = new DaoManager(TapatalkApp.getInstance());
        }
        return instance;
    }

    public static MessageDao getMessageDao() {
        return getInstance().messageDao;
    }

    public static PushNotificationDao getPushNotificationDao() {
        return getInstance().pushNotificationDao;
    }

    /** The stored push notifications, cleared once the user has seen them in the inbox. */
    public static PushNotificationDao getNotificationCache() {
        // Returns the same DAO as getPushNotificationDao.
        return getPushNotificationDao();
    }

    public static PmBoxIdDao getPmBoxIdDao() {
        return getInstance().pmBoxIdDao;
    }

    public static AnnouncementDao getAnnouncementDao() {
        return getInstance().announcementDao;
    }

    public static TkForumAdDao getForumAdDao() {
        return getInstance().forumAdDao;
    }

    public static FollowingUserDao getFollowingUserDao() {
        return getInstance().followingUserDao;
    }

    /** The topic's subscription changed on this device, or null. */
    public LocalSubscribeTopic getLocalSubscribeTopic(Integer forumId, String topicId) {
        // Takes forumId as an Integer, while removeForum matches the same property with a String.
        // Limiting to one row means unique returns the first match, or null when there is none.
        return localSubscribeTopicDao.queryBuilder()
                .where(LocalSubscribeTopicDao.Properties.ForumId.eq(forumId),
                        LocalSubscribeTopicDao.Properties.TopicId.eq(topicId))
                .limit(1).unique();
    }

    /** Drops everything stored for the forum. */
    public void removeForum(String forumId) {
        // The deletes cover messages, box ids, announcements, local subscriptions and ads; push
        // notification and followed-user rows stay.
        messageDao.queryBuilder().where(MessageDao.Properties.ForumId.eq(forumId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        pmBoxIdDao.queryBuilder().where(PmBoxIdDao.Properties.ForumId.eq(forumId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        announcementDao.queryBuilder().where(AnnouncementDao.Properties.ForumId.eq(forumId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        localSubscribeTopicDao.queryBuilder().where(LocalSubscribeTopicDao.Properties.ForumId.eq(forumId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        forumAdDao.queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(forumId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Drops the cached inbox row of a forum conversation (type 0). */
    public void deleteConversation(String forumId, String userId, String conversationId) {
        // Only type 0 rows are matched, and the conversation id is compared with the MessageId
        // column, not the ConversationId column.
        messageDao.queryBuilder().where(MessageDao.Properties.ForumId.eq(forumId),
                MessageDao.Properties.Type.eq(0),
                MessageDao.Properties.MessageId.eq(conversationId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
