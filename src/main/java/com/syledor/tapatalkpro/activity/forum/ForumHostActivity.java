package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Base of the screens that show one forum: holds its ForumStatus and whether fragments may add
 * their option items.
 */
public class ForumHostActivity extends ActionBarHost {
    public ForumStatus forumStatus;
    public boolean hideOptionsMenu = false;

    public boolean isOptionsVisible() {
        return !hideOptionsMenu;
    }
}
