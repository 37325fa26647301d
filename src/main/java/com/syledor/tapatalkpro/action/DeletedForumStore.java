package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Ids of followed forums already found deleted on the server (disabled through
 * PrefsUtil.setForumEnabled), so they are not asked about again.
 */
public final class DeletedForumStore {

    public static ArrayList<Integer> getDeletedIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (Map.Entry<String, ?> entry : PrefsUtil.getPrefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(PrefsUtil.KEY_FORUM_ENABLED) && Boolean.FALSE.equals(entry.getValue())) {
                ids.add(Integer.valueOf(entry.getKey().substring(PrefsUtil.KEY_FORUM_ENABLED.length())));
            }
        }
        return ids;
    }
}
