/*
 * Maps CachedMessage objects to rows of the 23-column CACHED_MESSAGE table for greenDAO and adds
 * one bulk delete of chat room rows. bindValues turns an entity into statement bindings,
 * readEntity turns a cursor row back into an entity, and updateKeyAfterInsert copies the new row
 * id into the entity after an insert. The Properties ordinals, the bind indexes (ordinal plus
 * one), the column order in createTable and the cursor offsets in readEntity all follow the same
 * order, so a column must be added or moved in all of them at once.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO DAO of {@link CachedMessage} rows, table "CACHED_MESSAGE".
 */
public class MessageDao extends AbstractDao<CachedMessage, Long> {
    public static final String TABLENAME = "CACHED_MESSAGE";

    /** The columns, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
        public final static Property ForumId = new Property(3, String.class, "forumId", false, "FORUM_ID");
        public final static Property MessageId = new Property(4, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property LastMessageId = new Property(5, String.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        public final static Property ConversationId = new Property(6, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property RoomId = new Property(7, String.class, "roomId", false, "ROOM_ID");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        public final static Property BoxType = new Property(9, Integer.class, "boxType", false, "BOX_TYPE");
        /**
         * Declared as Date but kept in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property Timestamp = new Property(10, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property Subject = new Property(11, String.class, "subject", false, "SUBJECT");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        public final static Property RecipientNames = new Property(13, String.class, "recipientNames", false, "RECIPIENT_NAMES");
        public final static Property ForumName = new Property(14, String.class, "forumName", false, "FORUM_NAME");
        public final static Property IconUrl = new Property(15, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Logo = new Property(16, String.class, "logo", false, "LOGO");
        public final static Property RoomName = new Property(17, String.class, "roomName", false, "ROOM_NAME");
        public final static Property Unread = new Property(18, Boolean.class, "unread", false, "UNREAD");
        public final static Property UnreadCount = new Property(19, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property NewPost = new Property(20, Boolean.class, "newPost", false, "NEW_POST");
        public final static Property Deleted = new Property(21, Boolean.class, "deleted", false, "DELETED");
        /**
         * An Integer, unlike the Boolean flags before it, so it is stored and read as a plain
         * number, not as 1 or 0.
         */
        public final static Property UserHide = new Property(22, Integer.class, "userHide", false, "USER_HIDE");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * IF NOT EXISTS turns a repeat call into a no-op; it never alters a table that already exists,
     * so new columns are not added to one.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CACHED_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "\"USER_ID\" TEXT, " +
                "\"OWNER_ID\" TEXT, " +
                "\"FORUM_ID\" TEXT, " +
                "\"MESSAGE_ID\" TEXT, " +
                "\"LAST_MESSAGE_ID\" TEXT, " +
                "\"CONVERSATION_ID\" TEXT, " +
                "\"ROOM_ID\" TEXT, " +
                "\"TYPE\" INTEGER, " +
                "\"BOX_TYPE\" INTEGER, " +
                "\"TIMESTAMP\" INTEGER, " +
                "\"SUBJECT\" TEXT, " +
                "\"CONTENT\" TEXT, " +
                "\"RECIPIENT_NAMES\" TEXT, " +
                "\"FORUM_NAME\" TEXT, " +
                "\"ICON_URL\" TEXT, " +
                "\"LOGO\" TEXT, " +
                "\"ROOM_NAME\" TEXT, " +
                "\"UNREAD\" INTEGER, " +
                "\"UNREAD_COUNT\" INTEGER, " +
                "\"NEW_POST\" INTEGER, " +
                "\"DELETED\" INTEGER, " +
                "\"USER_HIDE\" INTEGER);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CachedMessage entity) {
        // Clearing the bindings first means each null field below stays unbound and is stored as
        // NULL, not as a value left from the previous entity.
        stmt.clearBindings();
        Long v0 = entity.getId();
        if (v0 != null) {
            // A null id is left unbound so SQLite's AUTOINCREMENT assigns _id on insert.
            stmt.bindLong(1, v0);
        }
        String v1 = entity.getUserId();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
        String v2 = entity.getOwnerId();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        String v3 = entity.getForumId();
        if (v3 != null) {
            stmt.bindString(4, v3);
        }
        String v4 = entity.getMessageId();
        if (v4 != null) {
            stmt.bindString(5, v4);
        }
        String v5 = entity.getLastMessageId();
        if (v5 != null) {
            stmt.bindString(6, v5);
        }
        String v6 = entity.getConversationId();
        if (v6 != null) {
            stmt.bindString(7, v6);
        }
        String v7 = entity.getRoomId();
        if (v7 != null) {
            stmt.bindString(8, v7);
        }
        Integer v8 = entity.getType();
        if (v8 != null) {
            stmt.bindLong(9, v8);
        }
        Integer v9 = entity.getBoxType();
        if (v9 != null) {
            stmt.bindLong(10, v9);
        }
        // The value comes from getTime, not from a timestamp getter; a Date of 1000 ms is stored
        // as the number 1000.
        java.util.Date v10 = entity.getTime();
        if (v10 != null) {
            stmt.bindLong(11, v10.getTime());
        }
        String v11 = entity.getSubject();
        if (v11 != null) {
            stmt.bindString(12, v11);
        }
        String v12 = entity.getContent();
        if (v12 != null) {
            stmt.bindString(13, v12);
        }
        // RECIPIENT_NAMES holds the single string from getRecipientNamesText and is read back
        // through setRecipientNamesText.
        String v13 = entity.getRecipientNamesText();
        if (v13 != null) {
            stmt.bindString(14, v13);
        }
        String v14 = entity.getForumName();
        if (v14 != null) {
            stmt.bindString(15, v14);
        }
        String v15 = entity.getIconUrl();
        if (v15 != null) {
            stmt.bindString(16, v15);
        }
        String v16 = entity.getLogo();
        if (v16 != null) {
            stmt.bindString(17, v16);
        }
        String v17 = entity.getRoomName();
        if (v17 != null) {
            stmt.bindString(18, v17);
        }
        Boolean v18 = entity.isUnread();
        if (v18 != null) {
            // Booleans are stored as 1 or 0; NEW_POST and DELETED below use the same encoding.
            stmt.bindLong(19, v18 ? 1L : 0L);
        }
        Integer v19 = entity.getUnreadCount();
        if (v19 != null) {
            stmt.bindLong(20, v19);
        }
        Boolean v20 = entity.isNewPost();
        if (v20 != null) {
            stmt.bindLong(21, v20 ? 1L : 0L);
        }
        Boolean v21 = entity.isDeleted();
        if (v21 != null) {
            stmt.bindLong(22, v21 ? 1L : 0L);
        }
        Integer v22 = entity.getUserHide();
        if (v22 != null) {
            stmt.bindLong(23, v22);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column holding _id; a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected CachedMessage readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below, so both read paths share
        // one mapping.
        CachedMessage entity = new CachedMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CachedMessage entity, int offset) {
        // Field i of the entity is read from offset + i; each NULL column leaves the field null
        // instead of 0 or false.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForumId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastMessageId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConversationId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRoomId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setBoxType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // Rebuilds the Date from the stored milliseconds, the reverse of the getTime call in
        // bindValues.
        entity.setTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setSubject(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRecipientNamesText(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setForumName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIconUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLogo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRoomName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Any non-zero value reads as true, so rows written with 1 or 0 come back unchanged.
        entity.setUnread(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setUnreadCount(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setNewPost(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setDeleted(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setUserHide(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
    }

    @Override
    protected Long updateKeyAfterInsert(CachedMessage entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so the entity carries the same
        // _id as its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CachedMessage entity) {
        // Returns null for a null entity instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true makes greenDAO call updateKeyAfterInsert after each insert; with false,
        // new entities would not get their id.
        return true;
    }

    /** Deletes the signed-in user's chat room summaries (type 2) of the given room ids. */
    public static void deleteChatRooms(Object... roomIds) {
        // The filter is only TYPE = 2 and ROOM_ID among the given ids, with no condition on user,
        // owner or forum, so matching rows of any account are deleted. The delete runs as one SQL
        // statement, and executeDeleteWithoutDetachingEntities leaves entity objects already
        // loaded into the DAO's identity scope in place, so they may still be returned from it
        // after their rows are gone. The DAO comes from DaoManager rather than from this instance,
        // which lets the method be static.
        DaoManager.getMessageDao().queryBuilder()
                .where(Properties.Type.eq(2), Properties.RoomId.in(roomIds))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
