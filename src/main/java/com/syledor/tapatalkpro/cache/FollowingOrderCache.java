package com.syledor.tapatalkpro.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order the user gave the followed items (forums, chat rooms, tags), as their order keys.
 * {@link #updateOrder} changes it for this run; {@link #saveOrder} also stores it.
 */
public class FollowingOrderCache {
    private static final String KEY_ORDER = "following_order";
    private static List<String> order;

    private static SharedPreferences prefs() {
        return PrefsUtil.getPrefs(TapatalkApp.getInstance());
    }

    private static synchronized List<String> getOrder() {
        if (order == null) {
            String saved = prefs().getString(KEY_ORDER, "");
            order = new ArrayList<String>(saved.length() == 0
                    ? new ArrayList<String>() : Arrays.asList(saved.split(",")));
        }
        return order;
    }

    /** The place of the item in the user's order, or -1 when it has none. */
    public static synchronized int indexOf(String orderKey) {
        return getOrder().indexOf(orderKey);
    }

    public static synchronized void updateOrder(ArrayList<ForumListItem> items) {
        List<String> keys = getOrder();
        keys.clear();
        for (ForumListItem item : items) {
            keys.add(item.getOrderKey());
        }
    }

    public static synchronized void saveOrder(ArrayList<ForumListItem> items) {
        updateOrder(items);
        prefs().edit().putString(KEY_ORDER, TextUtils.join(",", getOrder())).apply();
    }

    public static synchronized void removeByOrderKey(String orderKey) {
        if (getOrder().remove(orderKey)) {
            prefs().edit().putString(KEY_ORDER, TextUtils.join(",", getOrder())).apply();
        }
    }
}
