package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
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

    /** Forums and rooms by name, ignoring case: the order of a list the user never ordered. */
    public static void sortAccounts(ArrayList<ForumListItem> items) {
        Collections.sort(items, new Comparator<ForumListItem>() {
            @Override
            public int compare(ForumListItem a, ForumListItem b) {
                return name(a).compareToIgnoreCase(name(b));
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
