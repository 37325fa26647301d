/*
 * Handles the button on the recommended-users card. It joins the chosen user ids into one string
 * for FollowUsersAction. It then records the dismissal either by sending a type 2 FeedRequest or
 * in local preferences and cache. Last, it removes the card at its current adapter position
 * through adapter.listener, which must be set before a click.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.action.FollowUsersAction;
import com.syledor.tapatalkpro.action.FeedLoader;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.FeedRequest;
import com.syledor.tapatalkpro.util.CacheUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

/**
 * Follows the selected users when any ids exist, then dismisses the card exactly as the confirm
 * listener does.
 */
final class FollowRecommendedUsersListener implements View.OnClickListener {
    final FeedCardAdapter adapter;
    /**
     * Selected users as an untyped list, which StringUtil.joinIds turns into the id string.
     */
    final ArrayList users;
    final FeedRecommendDataModel model;
    final UserRecommendHolder holder;

    FollowRecommendedUsersListener(FeedCardAdapter adapter, ArrayList users, FeedRecommendDataModel model, UserRecommendHolder holder) {
        this.adapter = adapter;
        this.users = users;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v) {
        // An empty selection skips the follow request but still dismisses the card.
        String selectUser = StringUtil.joinIds(users);
        if (!StringUtil.isEmpty(selectUser)) {
            new FollowUsersAction(adapter.activity).execute(selectUser, new FollowRecommendedUsersCallback(this));
        }

        // A non-null model whose forum id is not "global" sends the request for its feed id.
        // Otherwise the close time and cache are handled locally, keyed by the adapter's forum id
        // when one is set. For example, id "55" writes show_feed_recommend_user_card55.
        if (model != null && !"global".equals(model.getForumID())) {
            FeedRequest request = new FeedRequest();
            request.setFeedId(model.getFeedId());
            request.setType(2);
            Activity activity = adapter.activity;
            StringUtil.checkEnvironment();
            new FeedLoader(activity, true).send(request);
        } else if (adapter.listener != null) {
            String forumId = "";
            if (adapter.forumStatus != null)
                forumId = adapter.forumStatus.getForumId();
            PrefsUtil.getPrefs(adapter.activity).edit().putLong(StringUtil.isEmpty(forumId) ? "show_feed_recommend_user_card" : "show_feed_recommend_user_card" + forumId, System.currentTimeMillis()).apply();
            CacheUtil.clearCache(adapter.activity, StringUtil.isEmpty(forumId) ? CacheUtil.getCacheKey(adapter.activity, "feedlist_recommend_user_data_cache_key641") : CacheUtil.getForumCacheKey(adapter.activity, "feedlist_recommend_user_data_cache_key641", forumId));
        }

        // Runs after either branch, using the position read at click time.
        adapter.listener.removeItemAt(holder.getAdapterPosition());
    }
}
