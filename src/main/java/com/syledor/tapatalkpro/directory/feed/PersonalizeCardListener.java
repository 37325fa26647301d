/*
 * Handles the personalize card's close button by showing a dismiss dialog. Its yes and no buttons
 * go to the confirm and cancel listeners, which read this object's adapter, perForum flag, forum
 * and holder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class PersonalizeCardListener implements View.OnClickListener {
    final FeedCardAdapter adapter;
    /**
     * True when the dismissal is stored under a forum-suffixed key rather than the global one.
     */
    final boolean perForum;
    final ForumStatus forum;
    final CustomizeCardViewHolder holder;

    PersonalizeCardListener(FeedCardAdapter adapter, boolean perForum, ForumStatus forum, CustomizeCardViewHolder holder) {
        this.adapter = adapter;
        this.perForum = perForum;
        this.forum = forum;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(adapter.activity).setTitle(R.string.dismiss)
                .setPositiveButton(R.string.yes, new PersonalizeCardConfirmListener(this))
                .setNegativeButton(R.string.cancel, new PersonalizeCardCancelListener(this)).create().show();
    }
}
