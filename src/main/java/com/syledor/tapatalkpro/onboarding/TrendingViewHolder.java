/*
 * Holds the name, search icon and arrow icon of one trending row, plus the adapter that created
 * it. It only looks up views; unlike ForumViewHolder, it sets no click listener.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

final class TrendingViewHolder extends RecyclerView.ViewHolder {
    final ForumListAdapter adapter;
    ImageView arrowIcon;
    View itemView;
    TextView nameText;
    ImageView searchIcon;

    public TrendingViewHolder(ForumListAdapter forumListAdapter, View view) {
        super(view);
        this.adapter = forumListAdapter;
        this.itemView = view;
        // Views are found by id in the inflated trending layout; an id that is not in the layout
        // leaves its field null.
        this.nameText = (TextView) view.findViewById(R.id.ob_search_trending_name);
        this.searchIcon = (ImageView) view.findViewById(R.id.ob_search_trending_searchicon);
        this.arrowIcon = (ImageView) view.findViewById(R.id.ob_search_trending_arrowicon);
    }
}
