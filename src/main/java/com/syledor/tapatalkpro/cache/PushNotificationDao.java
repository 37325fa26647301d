/*
 * Maps PushNotification objects to rows of the 19-column PUSH_NOTIFICATION table for greenDAO and
 * adds the queries the app runs on stored notifications. The mapping follows one column order
 * shared by the Properties ordinals, createTable, the bind indexes (ordinal plus one) and the
 * readEntity offsets. On top of it, save inserts or replaces by id, findByTypes and findDuplicates
 * read rows by type and content, removeFirst deletes the oldest row of six fixed types, and clear
 * empties the table.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import java.util.List;

/**
 * greenDAO DAO of {@link PushNotification} rows, table "PUSH_NOTIFICATION".
 */
public class PushNotificationDao extends AbstractDao<PushNotification, Long> {
    public static final String TABLENAME = "PUSH_NOTIFICATION";

    /** The columns, for queries. */
    public static class Properties {
        /**
         * Each Property pairs a field name with its column and ordinal; the query methods below
         * build their conditions from these.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Sub_type = new Property(2, String.class, "sub_type", false, "SUB_TYPE");
        public final static Property Did = new Property(3, String.class, "did", false, "DID");
        public final static Property Pid = new Property(4, String.class, "pid", false, "PID");
        public final static Property Forum_chat_id = new Property(5, String.class, "forum_chat_id", false, "FORUM_CHAT_ID");
        public final static Property Subfid = new Property(6, String.class, "subfid", false, "SUBFID");
        public final static Property Uid = new Property(7, String.class, "uid", false, "UID");
        public final static Property Author = new Property(8, String.class, "author", false, "AUTHOR");
        public final static Property Author_avatar = new Property(9, String.class, "author_avatar", false, "AUTHOR_AVATAR");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property Topic_image = new Property(12, String.class, "topic_image", false, "TOPIC_IMAGE");
        public final static Property Room_name = new Property(13, String.class, "room_name", false, "ROOM_NAME");
        public final static Property Room_type = new Property(14, String.class, "room_type", false, "ROOM_TYPE");
        public final static Property Event = new Property(15, String.class, "event", false, "EVENT");
        public final static Property Alert = new Property(16, String.class, "alert", false, "ALERT");
        public final static Property Location = new Property(17, String.class, "location", false, "LOCATION");
        /**
         * A Date field kept in an INTEGER column as milliseconds since the epoch; findByTypes and
         * removeFirst sort on it.
         */
        public final static Property Timestamp = new Property(18, java.util.Date.class, "timestamp", false, "TIMESTAMP");
    }

    public PushNotificationDao(DaoConfig config) {
        super(config);
    }

    /**
     * IF NOT EXISTS turns a repeat call into a no-op; a table that already exists keeps its
     * columns as they are.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"PUSH_NOTIFICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "\"TYPE\" TEXT, " +
                "\"SUB_TYPE\" TEXT, " +
                "\"DID\" TEXT, " +
                "\"PID\" TEXT, " +
                "\"FORUM_CHAT_ID\" TEXT, " +
                "\"SUBFID\" TEXT, " +
                "\"UID\" TEXT, " +
                "\"AUTHOR\" TEXT, " +
                "\"AUTHOR_AVATAR\" TEXT, " +
                "\"TITLE\" TEXT, " +
                "\"CONTENT\" TEXT, " +
                "\"TOPIC_IMAGE\" TEXT, " +
                "\"ROOM_NAME\" TEXT, " +
                "\"ROOM_TYPE\" TEXT, " +
                "\"EVENT\" TEXT, " +
                "\"ALERT\" TEXT, " +
                "\"LOCATION\" TEXT, " +
                "\"TIMESTAMP\" INTEGER);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushNotification entity) {
        // Clearing first means each null field below is stored as NULL rather than as a value left
        // bound from an earlier entity.
        stmt.clearBindings();
        Long v0 = entity.getId();
        if (v0 != null) {
            // An unbound null id lets AUTOINCREMENT choose _id on insert.
            stmt.bindLong(1, v0);
        }
        String v1 = entity.getType();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
        String v2 = entity.getSub_type();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        String v3 = entity.getDid();
        if (v3 != null) {
            stmt.bindString(4, v3);
        }
        String v4 = entity.getPid();
        if (v4 != null) {
            stmt.bindString(5, v4);
        }
        String v5 = entity.getForum_chat_id();
        if (v5 != null) {
            stmt.bindString(6, v5);
        }
        String v6 = entity.getSubfid();
        if (v6 != null) {
            stmt.bindString(7, v6);
        }
        String v7 = entity.getUid();
        if (v7 != null) {
            stmt.bindString(8, v7);
        }
        String v8 = entity.getAuthor();
        if (v8 != null) {
            stmt.bindString(9, v8);
        }
        String v9 = entity.getAuthor_avatar();
        if (v9 != null) {
            stmt.bindString(10, v9);
        }
        String v10 = entity.getTitle();
        if (v10 != null) {
            stmt.bindString(11, v10);
        }
        String v11 = entity.getContent();
        if (v11 != null) {
            stmt.bindString(12, v11);
        }
        String v12 = entity.getTopic_image();
        if (v12 != null) {
            stmt.bindString(13, v12);
        }
        String v13 = entity.getRoom_name();
        if (v13 != null) {
            stmt.bindString(14, v13);
        }
        String v14 = entity.getRoom_type();
        if (v14 != null) {
            stmt.bindString(15, v14);
        }
        String v15 = entity.getEvent();
        if (v15 != null) {
            stmt.bindString(16, v15);
        }
        String v16 = entity.getAlert();
        if (v16 != null) {
            stmt.bindString(17, v16);
        }
        String v17 = entity.getLocation();
        if (v17 != null) {
            stmt.bindString(18, v17);
        }
        java.util.Date v18 = entity.getTimestamp();
        if (v18 != null) {
            // Stores the Date as its millisecond value; a Date of 1500 ms becomes 1500.
            stmt.bindLong(19, v18.getTime());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PushNotification readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity and fills it through the overload below, so both read paths share
        // one mapping.
        PushNotification entity = new PushNotification();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PushNotification entity, int offset) {
        // Field i comes from column offset + i; a NULL column leaves the field null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSub_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setForum_chat_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubfid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAuthor_avatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTopic_image(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRoom_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRoom_type(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEvent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAlert(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocation(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Rebuilds the Date from milliseconds, undoing the getTime call in bindValues.
        entity.setTimestamp(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
    }

    @Override
    protected Long updateKeyAfterInsert(PushNotification entity, long rowId) {
        // Sets the id from SQLite's row id, so a later save of the same object replaces its row
        // instead of adding another.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PushNotification entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True makes greenDAO call updateKeyAfterInsert after each insert.
        return true;
    }

    public void save(PushNotification notification) {
        // With a null id the row is inserted and gets a new _id. With an existing id the row with
        // that _id is replaced as a whole, so fields that are now null become NULL.
        insertOrReplace(notification);
    }

    /** The stored notifications of the given types, oldest first (a list callers may change). */
    public List<PushNotification> findByTypes(List<String> types) {
        // The type list becomes an IN condition over its elements. Rows are sorted by TIMESTAMP
        // ascending, and SQLite sorts NULL timestamps before all others. The result is copied into
        // a new ArrayList so callers can add or remove entries.
        return new java.util.ArrayList<PushNotification>(queryBuilder().where(Properties.Type.in(types.toArray())).orderAsc(Properties.Timestamp).list());
    }

    /** The stored notifications of the types that repeat the chat room or forum and title. */
    public List<PushNotification> findDuplicates(List<String> types, String forumChatId, String title) {
        // All three conditions must hold: TYPE in the list, FORUM_CHAT_ID equal to forumChatId and
        // TITLE equal to title. The query has no ORDER BY, so the order of the result is not
        // fixed.
        return new java.util.ArrayList<PushNotification>(queryBuilder().where(Properties.Type.in(types.toArray()),
                Properties.Forum_chat_id.eq(forumChatId), Properties.Title.eq(title)).list());
    }

    /**
     * Deletes the oldest stored notification of the single-entry group (likes, thanks, tags,
     * quotes, chat likes, follows): the one its handler has just cancelled.
     */
    public void removeFirst() {
        // The six types are fixed here, so this method never deletes rows of other types. For
        // example, with rows of type like at 1000, follow at 500 and a type outside the list at
        // 100, the follow row at 500 is deleted. Rows with equal timestamps have no second sort
        // key, so which of them goes is not fixed; NULL timestamps sort first and go before any
        // dated row.
        List<PushNotification> oldest = queryBuilder().where(Properties.Type.in("like", "thank", "tag", "quote",
                "ttchat_like_PIC", "follow")).orderAsc(Properties.Timestamp).limit(1).list();
        // With no matching row nothing is deleted.
        if (!oldest.isEmpty()) {
            delete(oldest.get(0));
        }
    }

    public void clear() {
        // Deletes every row of the table, whatever its type.
        deleteAll();
    }
}
