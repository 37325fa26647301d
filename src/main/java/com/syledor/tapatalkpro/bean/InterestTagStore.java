/*
 * Each call reads or writes the whole list under one key. load parses it into tags, save rewrites
 * it, and findTag and removeTag are built on load, so every lookup parses the stored JSON again.
 * Name matching ignores case.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The user's followed tags, kept in the app's preferences as a JSON array.
 */
public class InterestTagStore {

    private static final String KEY = "interest_tags";

    public static ArrayList<InterestTag> load(Context context) {
        // The returned list is never null; with nothing stored it is empty.
        ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
        String saved = PrefsUtil.getPrefs(context).getString(KEY, null);
        if (saved != null) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    // Entries go through InterestTag.getTag, so missing keys take its defaults,
                    // such as id 0 and showing in the feed.
                    tags.add(InterestTag.getTag(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                // an unreadable store counts as empty
            }
        }
        return tags;
    }

    public static void save(Context context, ArrayList<InterestTag> tags) {
        JSONArray array = new JSONArray();
        for (InterestTag tag : tags) {
            array.put(tag.toJson());
        }
        // The whole stored array is replaced in list order, so the order of the list given is the
        // order load returns.
        PrefsUtil.getPrefs(context).edit().putString(KEY, array.toString()).apply();
    }

    /** The stored tag of that name (case-insensitive), or null. */
    public static InterestTag findTag(Context context, String tag) {
        // The first match wins, so a later entry of the same name is never returned. A null name
        // matches nothing, because equalsIgnoreCase(null) is false.
        for (InterestTag interestTag : load(context)) {
            if (interestTag.getTag() != null && interestTag.getTag().equalsIgnoreCase(tag)) {
                return interestTag;
            }
        }
        return null;
    }

    public static void remove(Context context, InterestTag tag) {
        removeTag(context, tag.getTag());
    }

    public static void removeTag(Context context, String tag) {
        ArrayList<InterestTag> tags = load(context);
        // Walks backwards so a removal does not shift entries not yet visited. Every match goes,
        // so both "Java" and "java" are removed for "JAVA".
        for (int i = tags.size() - 1; i >= 0; i--) {
            if (tags.get(i).getTag() != null && tags.get(i).getTag().equalsIgnoreCase(tag)) {
                tags.remove(i);
            }
        }
        // Saves even when nothing matched, which rewrites the stored list unchanged.
        save(context, tags);
    }
}
