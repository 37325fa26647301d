package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * Whether topics already read are shown differently in the lists.
 */
public class ReadTopicSettings {

    public static boolean isMarkReadTopics(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean("mark_read_topics", true);
    }
}
