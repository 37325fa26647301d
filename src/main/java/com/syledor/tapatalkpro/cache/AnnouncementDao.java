/*
 * Maps Announcement objects to the ANNOUNCEMENT table through greenDAO's AbstractDao, which calls
 * these hooks. bindValues fills insert and update statements, readKey and readEntity fill values
 * from cursor columns, and updateKeyAfterInsert copies the new row id back into the entity. The
 * column order must match across Properties, createTable, bindValues and readEntity: id at 0,
 * forum id at 1, topic id at 2.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO DAO of {@link Announcement} rows, table "ANNOUNCEMENT".
 */
public class AnnouncementDao extends AbstractDao<Announcement, Long> {
    public static final String TABLENAME = "ANNOUNCEMENT";

    /** The columns, for queries. */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity uses as an offset, and true
         * marks the primary key mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ForumId = new Property(1, String.class, "forumId", false, "FORUM_ID");
        public final static Property TopicId = new Property(2, String.class, "topicId", false, "TOPIC_ID");
    }

    public AnnouncementDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"ANNOUNCEMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "\"FORUM_ID\" TEXT, " +
                "\"TOPIC_ID\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Announcement entity) {
        // Bindings are cleared first because null fields are skipped below; without the clear, a
        // null field would keep the previous row's value instead of binding NULL. Statement
        // indexes start at 1, one above the property ordinals.
        stmt.clearBindings();
        Long v0 = entity.getId();
        if (v0 != null) {
            // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, v0);
        }
        String v1 = entity.getForumId();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
        String v2 = entity.getTopicId();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Announcement readEntity(Cursor cursor, int offset) {
        Announcement entity = new Announcement();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Announcement entity, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code can read
        // them at a shift.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForumId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Announcement entity, long rowId) {
        // The new row id is written back, so a later save of the same object replaces that row
        // instead of inserting another.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Announcement entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * insertOrReplace replaces the row when the id matches an existing one. An object without an
     * id always inserts, so saving the same forum and topic twice this way gives two rows.
     */
    public void save(Announcement announcement) {
        insertOrReplace(announcement);
    }
}
