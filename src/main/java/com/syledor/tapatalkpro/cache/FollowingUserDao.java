package com.syledor.tapatalkpro.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syledor.tapatalkpro.bean.UserBean;

/**
 * The users the signed-in user follows, kept on the device: an app-account user by au_id, or a
 * forum user by forum id and forum user id.
 */
public class FollowingUserDao {
    public static final String TABLENAME = "FOLLOWING_USER";
    private final SQLiteDatabase db;

    public FollowingUserDao(SQLiteDatabase db) {
        this.db = db;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"FOLLOWING_USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\"AUID\" INTEGER, \"FID\" INTEGER, \"FUID\" INTEGER);");
    }

    public long insert(UserBean user) {
        ContentValues values = new ContentValues();
        values.put("AUID", user.getAuid());
        values.put("FID", user.getFid());
        values.put("FUID", user.getFuid());
        return db.insert(TABLENAME, null, values);
    }

    /** Whether the app-account user with the au_id is followed. */
    public boolean isFollowing(int auid) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM FOLLOWING_USER WHERE AUID = ? LIMIT 1",
                new String[]{String.valueOf(auid)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Deletes the rows of the user: by au_id when it is set, else by forum id and forum user id. */
    public void delete(UserBean user) {
        if (user.getAuid() != 0) {
            db.delete(TABLENAME, "AUID = ?", new String[]{String.valueOf(user.getAuid())});
        } else {
            db.delete(TABLENAME, "FID = ? AND FUID = ?",
                    new String[]{String.valueOf(user.getFid()), String.valueOf(user.getFuid())});
        }
    }
}
