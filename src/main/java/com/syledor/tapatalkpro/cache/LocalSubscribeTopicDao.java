/*
 * Maps LocalSubscribeTopic objects to rows of a four-column SQLite table for greenDAO. createTable
 * makes the table, bindValues writes an entity into an insert or update statement, and readKey and
 * the readEntity methods build entities back from a cursor. The Properties ordinals, the bind
 * indexes (ordinal plus one), the createTable column order and the cursor offsets all share one
 * order, so a column that is added or moved must change in all four places together.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO DAO of {@link LocalSubscribeTopic} rows, table "LOCAL_SUBSCRIBE_TOPIC".
 */
public class LocalSubscribeTopicDao extends AbstractDao<LocalSubscribeTopic, Long> {
    public static final String TABLENAME = "LOCAL_SUBSCRIBE_TOPIC";

    /** The columns, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ForumId = new Property(1, Integer.class, "forumId", false, "FORUM_ID");
        public final static Property TopicId = new Property(2, String.class, "topicId", false, "TOPIC_ID");
        public final static Property Deleted = new Property(3, Boolean.class, "deleted", false, "DELETED");
    }

    public LocalSubscribeTopicDao(DaoConfig config) {
        super(config);
    }

    /**
     * IF NOT EXISTS makes a repeat call do nothing, which also means a table that already exists
     * keeps its old columns.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"LOCAL_SUBSCRIBE_TOPIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "\"FORUM_ID\" INTEGER, " +
                "\"TOPIC_ID\" TEXT, " +
                "\"DELETED\" INTEGER);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalSubscribeTopic entity) {
        // Clearing first leaves each null field unbound, so SQLite stores NULL for it instead of a
        // value bound for an earlier entity on this reused statement.
        stmt.clearBindings();
        Long v0 = entity.getId();
        if (v0 != null) {
            // A null id stays unbound, so on insert AUTOINCREMENT picks the _id, and
            // updateKeyAfterInsert then writes it back.
            stmt.bindLong(1, v0);
        }
        Integer v1 = entity.getForumId();
        if (v1 != null) {
            stmt.bindLong(2, v1);
        }
        String v2 = entity.getTopicId();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        Boolean v3 = entity.isDeleted();
        if (v3 != null) {
            stmt.bindLong(4, v3 ? 1L : 0L);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected LocalSubscribeTopic readEntity(Cursor cursor, int offset) {
        LocalSubscribeTopic entity = new LocalSubscribeTopic();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, LocalSubscribeTopic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForumId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTopicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero DELETED value reads as true; bindValues writes only 1 or 0.
        entity.setDeleted(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(LocalSubscribeTopic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(LocalSubscribeTopic entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
