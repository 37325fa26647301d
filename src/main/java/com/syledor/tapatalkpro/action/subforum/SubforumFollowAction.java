package com.syledor.tapatalkpro.action.subforum;

import android.app.Activity;

import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.url.ForumUrls;

import java.util.ArrayList;

/**
 * Follows a subforum: on the forum (subscribe_forum / unsubscribe_forum) and in the app's list of
 * the forum's followed subforums, kept on the TapatalkForum and on the app's server.
 */
public final class SubforumFollowAction implements EngineListener {
    private Activity activity;
    private boolean loading;

    public SubforumFollowAction(Activity activity) {
        this.activity = activity;
    }

    public final void followSubforum(ForumStatus forumStatus, Subforum subforum) {
        call(forumStatus, "subscribe_forum", subforum);
        subforum.setSubscribe(true);
    }

    public final void unfollowSubforum(ForumStatus forumStatus, Subforum subforum) {
        call(forumStatus, "unsubscribe_forum", subforum);
        subforum.setSubscribe(false);
    }

    public final void addFollowedSubforum(TapatalkForum forum, Subforum subforum) {
        if (new SubforumSubscribeAction(activity).getSubforumIndex(forum, subforum) == -1)
            forum.getSubscribeSubForums().add(subforum);
        new HttpTask(activity).request(ForumUrls.getAddSubForumUrl(activity, forum.getId(),
                subforum.getSubforumId(), subforum.getName(), true, 1), null);
    }

    public final void removeFollowedSubforum(TapatalkForum forum, Subforum subforum) {
        int index = new SubforumSubscribeAction(activity).getSubforumIndex(forum, subforum);
        if (index != -1)
            forum.getSubscribeSubForums().remove(index);
        new SubforumSubscribeAction(activity).unsubscribe(forum, subforum, null);
    }

    private void call(ForumStatus forumStatus, String method, Subforum subforum) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(subforum.getSubforumId());
        new TapatalkEngine(this, forumStatus, activity).call(method, params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
