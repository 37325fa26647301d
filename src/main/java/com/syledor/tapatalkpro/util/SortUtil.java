package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.FollowingOrderCache;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders of the followed lists.
 */
public class SortUtil {

    /** Tags in their list order (ties keep their order). */
    public static void sortTags(ArrayList<InterestTag> tags) {
        Collections.sort(tags, new Comparator<InterestTag>() {
            @Override
            public int compare(InterestTag a, InterestTag b) {
                return a.getListOrder() < b.getListOrder() ? -1 : (a.getListOrder() == b.getListOrder() ? 0 : 1);
            }
        });
    }

    /**
     * Forums and rooms in the order the user gave them on this device (FollowingOrderCache); items
     * not ordered yet follow, by name ignoring case.
     */
    public static void sortAccounts(ArrayList<ForumListItem> items) {
        Collections.sort(items, new Comparator<ForumListItem>() {
            @Override
            public int compare(ForumListItem a, ForumListItem b) {
                int orderA = FollowingOrderCache.indexOf(a.getOrderKey());
                int orderB = FollowingOrderCache.indexOf(b.getOrderKey());
                if (orderA != orderB && (orderA < 0 || orderB < 0)) {
                    return orderA < 0 ? 1 : -1;
                }
                return orderA != orderB ? orderA - orderB : name(a).compareToIgnoreCase(name(b));
            }
        });
    }

    private static String name(ForumListItem item) {
        String name = null;
        if (item instanceof TapatalkForum) {
            name = ((TapatalkForum) item).getName();
        } else if (item instanceof ChatRoomListBean) {
            name = ((ChatRoomListBean) item).getRoomName();
        }
        return name == null ? "" : name;
    }
}
