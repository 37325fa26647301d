package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The cached lists of the signed-in user, dropped when the user signs out.
 */
public class AppCache {

    public static void clear() {
        ListCache.getInstance(TapatalkApp.getInstance()).clear();
    }
}
