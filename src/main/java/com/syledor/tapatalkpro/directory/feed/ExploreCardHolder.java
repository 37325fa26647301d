/*
 * Builds a card header and a horizontal list of interest tags; tapping a tag opens the interest
 * search. setData only swaps the list reference, and refresh must follow to draw it: the first
 * refresh attaches TagAdapter, later ones redraw it. TagAdapter reads the holder's tags field on
 * every call, so it sees whichever list was set last.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.search.SearchInterestResultActivity;

import java.util.ArrayList;

/**
 * Category card: the user's interest tags, each opening the search for that interest.
 */
public final class ExploreCardHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private RecyclerView recyclerView;
    private ArrayList<InterestTag> tags = new ArrayList<InterestTag>();

    public ExploreCardHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        TextView title = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);
        title.setText(activity.getString(R.string.explore).toUpperCase());
        // The select-all, more-action and blank views of the shared card layout are hidden; this
        // card shows only a title and the list.
        itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn).setVisibility(View.GONE);
        itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon).setVisibility(View.GONE);
        itemView.findViewById(R.id.layout_recommend_card_view_blankview).setVisibility(View.GONE);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.HORIZONTAL, false));
    }

    public void setData(ArrayList<InterestTag> tags) {
        this.tags = tags;
    }

    public void refresh() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new TagAdapter());
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private final class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
            // simple_list_item_1 is a single TextView; wrap-content width lets rows sit side by
            // side instead of each filling the horizontal list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final InterestTag tag = tags.get(position);
            ((TextView) holder.itemView).setText(tag.getTagDisplay());
            // The listener is set again on every bind so a recycled row opens the tag it shows
            // now, not the one it was first bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SearchInterestResultActivity.class);
                    // The tag object itself goes into the intent under search_interest for the
                    // search screen to read.
                    intent.putExtra("search_interest", tag);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
