package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * A forum-list row: type 3 holds a forum, type 5 is the loading row.
 */
final class ForumItem {
    TapatalkForum forum;
    int type;

    // The given type is ignored; this row is always the loading row.
    public ForumItem(int type) {
        this.type = 5;
    }

    // The given type is ignored; this row is always a forum row.
    public ForumItem(int type, TapatalkForum forum) {
        this.type = 3;
        this.forum = forum;
    }
}
