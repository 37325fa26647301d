/*
 * Positive button of the recommended-users dismiss dialog. It reads the adapter, model and holder
 * from the UserRecommendDismissListener that built it, records the dismissal, and removes the
 * card.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.FeedLoader;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.FeedRequest;
import com.syledor.tapatalkpro.util.CacheUtil;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Per-forum models send a dismiss FeedRequest to the feed service. Global or null models record
 * the close time and clear the cache globally or per forum.
 */
final class UserRecommendConfirmListener implements DialogInterface.OnClickListener {
    final UserRecommendDismissListener parent;

    UserRecommendConfirmListener(UserRecommendDismissListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FeedCardAdapter ref = parent.adapter;
        FeedRecommendDataModel model = parent.model;
        UserRecommendHolder holder = parent.holder;

        // A null model or one whose forum id is "global" takes the local branch. Any other forum
        // id sends a type 2 FeedRequest for the model's feed id.
        if (model != null && !"global".equals(model.getForumID())) {
            FeedRequest request = new FeedRequest();
            request.setFeedId(model.getFeedId());
            request.setType(2);
            Activity activity = ref.activity;
            StringUtil.checkEnvironment();
            new FeedLoader(activity, true).send(request);
        } else if (ref.listener != null) {
            // The local key comes from the adapter's ForumStatus, not from the model. With none
            // set the id stays empty, which selects the global key and cache. Id "55" selects
            // show_feed_recommend_user_card55 and the per-forum cache key.
            String forumId = "";
            if (ref.forumStatus != null)
                forumId = ref.forumStatus.getForumId();
            PrefsUtil.getPrefs(ref.activity).edit().putLong(StringUtil.isEmpty(forumId) ? "show_feed_recommend_user_card" : "show_feed_recommend_user_card" + forumId, System.currentTimeMillis()).apply();
            CacheUtil.clearCache(ref.activity, StringUtil.isEmpty(forumId) ? CacheUtil.getCacheKey(ref.activity, "feedlist_recommend_user_data_cache_key641") : CacheUtil.getForumCacheKey(ref.activity, "feedlist_recommend_user_data_cache_key641", forumId));
        }

        // Runs after either branch, at the position read when yes is pressed, and needs
        // adapter.listener to be set.
        ref.listener.removeItemAt(holder.getAdapterPosition());
    }
}
