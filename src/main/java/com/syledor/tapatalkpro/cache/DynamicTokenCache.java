package com.syledor.tapatalkpro.cache;

import android.content.SharedPreferences;
import android.util.Pair;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.ArrayList;

/**
 * The dynamic token of each forum account (by forum id), as the user info gave them.
 */
public class DynamicTokenCache {
    private static final String KEY = "dynamic_token_";

    public static void save(ArrayList<Pair<Integer, String>> tokens) {
        SharedPreferences.Editor editor = PrefsUtil.getPrefs(TapatalkApp.getInstance()).edit();
        for (Pair<Integer, String> token : tokens) {
            editor.putString(KEY + token.first, token.second);
        }
        editor.apply();
    }
}
