package com.syledor.tapatalkpro.action.subscription;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;

/**
 * Gets the subforums an account subscribes to on its forum: the first list, then each refresh.
 */
public interface SubforumLoadListener {
    void onSubforumsLoaded(ArrayList<Subforum> subforums);

    void onSubforumsRefreshed(ArrayList<Subforum> subforums);
}
