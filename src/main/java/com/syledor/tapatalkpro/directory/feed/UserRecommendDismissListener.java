/*
 * Handles the recommended-users card's close button. It shows a yes/no dismiss dialog and passes
 * itself to both button listeners, which read its adapter, data model and holder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

final class UserRecommendDismissListener implements View.OnClickListener {
    final FeedCardAdapter adapter;
    final FeedRecommendDataModel model;
    /**
     * Holder whose current position the confirm listener uses to remove the card.
     */
    final UserRecommendHolder holder;

    UserRecommendDismissListener(FeedCardAdapter adapter, FeedRecommendDataModel model, UserRecommendHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v) {
        new AlertDialog.Builder(adapter.activity).setTitle(R.string.dismiss)
                .setPositiveButton(R.string.yes, new UserRecommendConfirmListener(this))
                .setNegativeButton(R.string.cancel, new UserRecommendCancelListener(this)).create().show();
    }
}
