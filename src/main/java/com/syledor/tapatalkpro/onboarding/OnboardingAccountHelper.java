/*
 * Holds the forum accounts in a static list, cached from a JSON array string kept in the prefs.
 * saveForums writes the string and reloads the list at once. After a reset, getFollowedForums
 * loads the list lazily and hands out a copy, so callers cannot change the cache. Every static
 * member locks on the class.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the forum accounts that the server returns when the user signs in or up, so that the
 * onboarding steps after it can follow and sign in to them.
 */
public final class OnboardingAccountHelper {
    private static final String KEY_FORUMS = "onboarding_account_forums";
    private static OnboardingAccountHelper instance;
    private static ArrayList<TapatalkForum> forums;

    public static synchronized OnboardingAccountHelper getInstance() {
        if (instance == null) {
            instance = new OnboardingAccountHelper();
        }
        return instance;
    }

    public static synchronized void reset() {
        // Drops only the cached list. The prefs keep their string, so the next getFollowedForums
        // reloads it.
        forums = null;
    }

    public static synchronized void init(Context context) {
        forums = new ArrayList<TapatalkForum>();
        String saved = PrefsUtil.getPrefs(context).getString(KEY_FORUMS, null);
        if (saved == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                forums.add(TapatalkForum.getForum(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A malformed saved string gives an empty list, not a partial one.
            forums.clear();
        }
    }

    public synchronized void saveForums(Context context, JSONArray forumsJson) {
        // Saving null removes the key, after which init finds nothing and the list is empty.
        PrefsUtil.getPrefs(context).edit().putString(KEY_FORUMS, forumsJson == null ? null : forumsJson.toString()).apply();
        init(context);
    }

    public static synchronized ArrayList<TapatalkForum> getFollowedForums(Context context) {
        if (forums == null) {
            init(context);
        }
        return new ArrayList<TapatalkForum>(forums);
    }
}
