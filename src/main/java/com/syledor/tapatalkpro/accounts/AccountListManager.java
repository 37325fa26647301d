package com.syledor.tapatalkpro.accounts;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's followed list (forums and chat rooms) and its order. The order of each item is kept
 * in the prefs under its order key, so a list built later comes out in the user's order.
 */
public final class AccountListManager {
    private static final String KEY_ORDER = "account_order_";

    private static SharedPreferences prefs() {
        return PrefsUtil.getPrefs(TapatalkApp.getInstance());
    }

    /** Position the next restored key gets; a new load starts again at 0 (see mergeAccounts). */
    private static int nextPosition;

    /**
     * Stores a part of the order the server keeps for the account (comma-joined order keys). The
     * parts of one load are given in turn, each continuing after the one before.
     */
    public static void restoreOrder(String order) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : order.split(",")) {
            if (key.length() > 0) {
                editor.putInt(KEY_ORDER + key, nextPosition++);
            }
        }
        editor.apply();
    }

    /** Forums and rooms in one list, each with its stored position, sorted by it. */
    public static ArrayList<ForumListItem> mergeAccounts(ArrayList<TapatalkForum> forums, ArrayList<? extends ForumListItem> rooms) {
        ArrayList<ForumListItem> items = new ArrayList<ForumListItem>();
        items.addAll(forums);
        items.addAll(rooms);
        SharedPreferences prefs = prefs();
        for (int i = 0; i < items.size(); i++) {
            ForumListItem item = items.get(i);
            item.setListOrder(prefs.getInt(KEY_ORDER + item.getOrderKey(), Integer.MAX_VALUE / 2 + i));
        }
        Collections.sort(items, new Comparator<ForumListItem>() {
            @Override
            public int compare(ForumListItem a, ForumListItem b) {
                return a.getListOrder() < b.getListOrder() ? -1 : (a.getListOrder() == b.getListOrder() ? 0 : 1);
            }
        });
        nextPosition = 0;
        return items;
    }

    /** Stores the list's present order as the user's order. */
    public static void saveOrder(List<ForumListItem> items) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setListOrder(i);
            editor.putInt(KEY_ORDER + items.get(i).getOrderKey(), i);
        }
        editor.apply();
    }

    /** The stored followed forums and rooms, in the user's order. */
    public static List<ForumListItem> getAccounts(Context context) {
        return mergeAccounts(new FollowChecker().getFollowedForums(context), ChatRoomListCache.load());
    }
}
