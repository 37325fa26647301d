/*
 * Wraps the view for the trailing loading row; onBindViewHolder binds nothing to it.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class LoadingViewHolder extends RecyclerView.ViewHolder {
    final ForumListAdapter owner;

    LoadingViewHolder(ForumListAdapter forumListAdapter, View view) {
        super(view);
        this.owner = forumListAdapter;
    }
}
