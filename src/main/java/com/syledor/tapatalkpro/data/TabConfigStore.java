/*
 * Serializes each forum's tab list into a Base64 string kept under the forum id in a private
 * preferences file, and reads it back the same way.
 */
package com.syledor.tapatalkpro.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps each forum's customized home tabs (order and shown state) in the app's preferences.
 */
public final class TabConfigStore {
    private static TabConfigStore instance;
    private final SharedPreferences prefs;

    private TabConfigStore(Context context) {
        // Only the application context is kept, so the first caller's activity is not held;
        // contexts passed on later calls are ignored.
        prefs = context.getApplicationContext().getSharedPreferences("forum_tabs", Context.MODE_PRIVATE);
    }

    public static synchronized TabConfigStore getInstance(Context context) {
        if (instance == null)
            instance = new TabConfigStore(context);
        return instance;
    }

    public final void saveTabs(String forumId, ArrayList<CustomizationTabBean> tabs) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(tabs);
            out.close();
            // NO_WRAP keeps the string on one line and must match the decode flag; apply writes in
            // the background, and an IOException, such as an element that is not Serializable,
            // leaves the stored value unchanged.
            prefs.edit().putString(forumId, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Null when the forum's tabs were never customized.
     */
    public final ArrayList<CustomizationTabBean> getTabs(String forumId) {
        String stored = prefs.getString(forumId, null);
        if (stored == null)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            return (ArrayList<CustomizationTabBean>) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
