/*
 * Maps TkForumAd objects to rows of the TK_FORUM_AD SQLite table through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, loads and updates entities. Column order is fixed in
 * three places that must agree: the Properties ordinals 0-6, the CREATE TABLE column list, and the
 * 1-based bind indexes and 0-based cursor offsets below. The _id column is the key. On insert, a
 * null id is left unbound, so SQLite assigns the next key, which updateKeyAfterInsert copies back
 * into the entity.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO DAO of {@link TkForumAd} rows, table "TK_FORUM_AD".
 */
public class TkForumAdDao extends AbstractDao<TkForumAd, Long> {
    public static final String TABLENAME = "TK_FORUM_AD";

    /** The columns, for queries. */
    public static class Properties {
        /**
         * Ordinal 0 is also the primary key; the Java property "id" is stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ForumId = new Property(1, Long.class, "forumId", false, "FORUM_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Size = new Property(4, String.class, "size", false, "SIZE");
        public final static Property Place = new Property(5, String.class, "place", false, "PLACE");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
    }

    public TkForumAdDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a second call on a database that already has the table do nothing;
        // an existing table is not altered even if its columns differ from these.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"TK_FORUM_AD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "\"FORUM_ID\" INTEGER, " +
                "\"TYPE\" TEXT, " +
                "\"BODY\" TEXT, " +
                "\"SIZE\" TEXT, " +
                "\"PLACE\" TEXT, " +
                "\"LOCATION\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TkForumAd entity) {
        // The statement is reused for every entity. A null field is simply left unbound, so
        // without clearing first it would keep the value bound for the previous entity instead of
        // being stored as NULL.
        stmt.clearBindings();
        Long v0 = entity.getId();
        if (v0 != null) {
            // Bind index is the Properties ordinal plus one. A null id stays unbound and inserts
            // as NULL, which lets AUTOINCREMENT pick the key.
            stmt.bindLong(1, v0);
        }
        Long v1 = entity.getForumId();
        if (v1 != null) {
            stmt.bindLong(2, v1);
        }
        String v2 = entity.getType();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        String v3 = entity.getBody();
        if (v3 != null) {
            stmt.bindString(4, v3);
        }
        String v4 = entity.getSize();
        if (v4 != null) {
            stmt.bindString(5, v4);
        }
        String v5 = entity.getPlace();
        if (v5 != null) {
            stmt.bindString(6, v5);
        }
        String v6 = entity.getLocation();
        if (v6 != null) {
            stmt.bindString(7, v6);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row, and a NULL _id gives a
        // null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected TkForumAd readEntity(Cursor cursor, int offset) {
        TkForumAd entity = new TkForumAd();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, TkForumAd entity, int offset) {
        // offset is where this entity's columns start in the cursor row, so each column is read at
        // offset plus its Properties ordinal. SQL NULL becomes a null field rather than 0 or an
        // empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForumId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlace(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(TkForumAd entity, long rowId) {
        // Stores the row id SQLite assigned back in the entity, so later updates or deletes of the
        // same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TkForumAd entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
