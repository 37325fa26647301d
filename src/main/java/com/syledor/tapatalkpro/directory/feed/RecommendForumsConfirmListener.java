/*
 * Positive button of the recommended-forums dismiss dialog. It takes the adapter, model and holder
 * from the dismiss listener that built it, records the dismissal, and then takes the card out of
 * the list.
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
 * Per-forum models send a dismiss request to the feed service. Global or null models record the
 * global close time and clear the cached recommendations.
 */
final class RecommendForumsConfirmListener implements DialogInterface.OnClickListener {
    final RecommendForumsDismissListener parent;

    RecommendForumsConfirmListener(RecommendForumsDismissListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
        FeedCardAdapter ref = parent.adapter;
        FeedRecommendDataModel model = parent.model;
        RecommendCardHolder holder = parent.holder;

        if (model != null && !"global".equals(model.getForumID())) {
            FeedRequest request = new FeedRequest();
            request.setFeedId(model.getFeedId());
            // Type 2 is the request type each card dismissal in these listeners sends through
            // FeedLoader.
            request.setType(2);
            Activity activity = ref.activity;
            StringUtil.checkEnvironment();
            new FeedLoader(activity, true).send(request);
        } else if (ref.listener != null) {
            PrefsUtil.getPrefs(ref.activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
            CacheUtil.clearCache(ref.activity, CacheUtil.getCacheKey(ref.activity, "feedlist_recommend_forum_data_cache_key641"));
        }

        // Runs after either branch, at the position read when yes is pressed, and needs
        // adapter.listener to be set.
        ref.listener.removeItemAt(holder.getAdapterPosition());
    }
}
