/*
 * Maps PmBoxId objects to rows of the five-column PM_BOX_ID table for greenDAO. bindValues writes
 * an entity into an insert or update statement, the readEntity methods rebuild entities from a
 * cursor row, and updateKeyAfterInsert copies the assigned row id back. All columns but _id are
 * TEXT, so no type conversion happens, and the Properties ordinals, the bind indexes (ordinal plus
 * one) and the cursor offsets keep one shared order.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO DAO of {@link PmBoxId} rows, table "PM_BOX_ID".
 */
public class PmBoxIdDao extends AbstractDao<PmBoxId, Long> {
    public static final String TABLENAME = "PM_BOX_ID";

    /** The columns, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ForumId = new Property(1, String.class, "forumId", false, "FORUM_ID");
        public final static Property BoxId = new Property(2, String.class, "boxId", false, "BOX_ID");
        public final static Property BoxType = new Property(3, String.class, "boxType", false, "BOX_TYPE");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
    }

    public PmBoxIdDao(DaoConfig config) {
        super(config);
    }

    /**
     * A repeat call does nothing, and a table that already exists is left with its old columns.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"PM_BOX_ID\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "\"FORUM_ID\" TEXT, " +
                "\"BOX_ID\" TEXT, " +
                "\"BOX_TYPE\" TEXT, " +
                "\"USERNAME\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PmBoxId entity) {
        // Clearing first keeps null fields from inheriting values bound for an earlier entity;
        // each null field is stored as NULL.
        stmt.clearBindings();
        Long v0 = entity.getId();
        if (v0 != null) {
            // A null id stays unbound, letting AUTOINCREMENT assign _id on insert.
            stmt.bindLong(1, v0);
        }
        String v1 = entity.getForumId();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
        String v2 = entity.getBoxId();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        String v3 = entity.getBoxType();
        if (v3 != null) {
            stmt.bindString(4, v3);
        }
        String v4 = entity.getUsername();
        if (v4 != null) {
            stmt.bindString(5, v4);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PmBoxId readEntity(Cursor cursor, int offset) {
        PmBoxId entity = new PmBoxId();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PmBoxId entity, int offset) {
        // Field i is read from offset + i, where offset is the _id column; NULL columns give null
        // fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForumId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBoxId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBoxType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(PmBoxId entity, long rowId) {
        // Keeps the entity's id equal to its new row id, so a later update or delete finds the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PmBoxId entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
