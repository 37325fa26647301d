package com.syledor.tapatalkpro.action.subforum;

import android.app.Activity;

import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Follows a subforum from its page: on the forum (its subscription) and in the app's list of the
 * forum's followed subforums, and marks the shown subforum followed or not.
 */
public final class SubforumFollowAction {
    private SubforumSubscribeAction subscribeAction;

    public SubforumFollowAction(Activity activity) {
        subscribeAction = new SubforumSubscribeAction(activity);
    }

    public final void followSubforum(ForumStatus forumStatus, Subforum subforum) {
        subscribeAction.subscribe(forumStatus, subforum);
        subforum.setSubscribe(true);
    }

    public final void unfollowSubforum(ForumStatus forumStatus, Subforum subforum) {
        subscribeAction.unsubscribe(forumStatus, subforum);
        subforum.setSubscribe(false);
    }

    public final void addFollowedSubforum(TapatalkForum forum, Subforum subforum) {
        subscribeAction.subscribe(forum, subforum);
        subforum.setSubscribe(true);
    }

    public final void removeFollowedSubforum(TapatalkForum forum, Subforum subforum) {
        subscribeAction.unsubscribe(forum, subforum);
        subforum.setSubscribe(false);
    }
}
