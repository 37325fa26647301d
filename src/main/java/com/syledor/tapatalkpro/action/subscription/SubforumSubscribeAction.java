/*
 * Works on two sides. With a ForumStatus, it calls subscribe_forum or unsubscribe_forum on the
 * forum through a new TapatalkEngine and sets the subforum's flag at once; the reply is ignored.
 * With a TapatalkForum, it edits the forum's subscribed-subforum list in memory and fires a signed
 * request to the app server. getSubforumIndex ties the list edits together by matching subforum
 * ids. None of these requests report back to a caller.
 */
package com.syledor.tapatalkpro.action.subscription;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.url.ForumUrls;
import com.syledor.tools.url.UrlBuilder;

import java.util.ArrayList;

/**
 * Subscribes to or unsubscribes from a subforum: on the forum itself (through its API, given a
 * ForumStatus) and in the account's followed-forum data on the app server (given a TapatalkForum).
 */
public final class SubforumSubscribeAction implements EngineListener {
    private Activity activity;
    private boolean loading;

    public SubforumSubscribeAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Position of the subforum in the forum's subscribed list, matched by subforum id, or -1.
     */
    public final int getSubforumIndex(TapatalkForum forum, Subforum subforum) {
        ArrayList<Subforum> list = forum.getSubscribeSubForums();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Matching is by id rather than by object, so a different Subforum instance with
                // the same id is found. The first match wins.
                if (list.get(i).getSubforumId().equals(subforum.getSubforumId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes the subscription on the app server only; the caller updates its own list.
     */
    public final void unsubscribe(TapatalkForum forum, Subforum subforum, SubscriptionCallback callback) {
        String url = UrlBuilder.buildSignedUrl(activity, "https://search.forumapp.example/api/user/sub_forum/remove");
        new HttpTask(activity).request(url + "&fid=" + forum.getId() + "&sfid=" + subforum.getSubforumId(), null);
    }

    public final void unsubscribe(TapatalkForum forum, Subforum subforum) {
        int index = getSubforumIndex(forum, subforum);
        if (index != -1) {
            // Removes by the position found above. A subforum not in the list, or a null list,
            // leaves the list alone, and the removal request is still sent.
            forum.getSubscribeSubForums().remove(index);
        }
        unsubscribe(forum, subforum, null);
    }

    public final void subscribe(TapatalkForum forum, Subforum subforum) {
        // The subforum is added only when it is absent and the list exists. The add request is
        // sent in every case.
        if (getSubforumIndex(forum, subforum) == -1 && forum.getSubscribeSubForums() != null) {
            forum.getSubscribeSubForums().add(subforum);
        }
        new HttpTask(activity).request(ForumUrls.getAddSubForumUrl(activity, forum.getId(), subforum.getSubforumId(), subforum.getName(), true, 1), null);
    }

    public final void subscribe(ForumStatus forumStatus, Subforum subforum) {
        callForum(forumStatus, "subscribe_forum", subforum);
        // The flag is set as soon as the call is issued, not when the forum replies.
        subforum.setSubscribe(true);
    }

    public final void unsubscribe(ForumStatus forumStatus, Subforum subforum) {
        callForum(forumStatus, "unsubscribe_forum", subforum);
        subforum.setSubscribe(false);
    }

    private void callForum(ForumStatus forumStatus, String method, Subforum subforum) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(subforum.getSubforumId());
        // Each call gets a fresh engine, with this object as its listener.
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
