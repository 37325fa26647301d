/*
 * Shows a feed card of trending topics and blog entries as plain text rows. bindData only stores
 * the item list and sets the more icon's visibility, and refresh then rebuilds the rows from that
 * list, so callers bind before they refresh. Each row opens its topic or blog in the holder's
 * activity.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.TopicOpener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.settings.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed card listing trending topics or new articles, one row each. A row opens its topic or blog.
 */
public final class TrendingCardHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private TextView title;
    private ImageView moreIcon;
    private LinearLayout list;
    /**
     * Starts empty, so a refresh before any bind draws no rows.
     */
    private List<?> items = new ArrayList<Object>();

    public TrendingCardHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        title = (TextView) itemView.findViewById(R.id.google_trending_title);
        moreIcon = (ImageView) itemView.findViewById(R.id.google_trending_moreaction_icon);
        list = (LinearLayout) itemView.findViewById(R.id.google_trending_list);
        // toUpperCase with no argument uses the device's default locale.
        title.setText(activity.getString(R.string.trending).toUpperCase());
        // Same inverted icon pairing as the other feed cards.
        moreIcon.setImageResource(ThemeSettings.isDarkTheme(activity) ? R.drawable.cardview_moreicon : R.drawable.cardview_moreicon_dark);
    }

    /**
     * Keeps the rows to show; in a forum's home feed the card cannot be dismissed, so the more icon
     * is hidden.
     */
    public void bindData(List<?> items, boolean loaded, boolean homeMode) {
        // Keeps the caller's list itself, not a copy, so changes to that list show on the next
        // refresh.
        this.items = items;
        moreIcon.setVisibility(homeMode ? View.GONE : View.VISIBLE);
    }

    /** Rebuilds the rows from the items last bound. */
    public void refresh() {
        // Removing the old rows first lets refresh run again without duplicating rows.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (final Object item : items) {
            // The row is inflated without attaching it, and is added by hand below, so it gets its
            // layout params from the list.
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
            if (item instanceof Topic) {
                row.setText(((Topic) item).getTitle());
            } else if (item instanceof BlogListItem) {
                row.setText(((BlogListItem) item).getBlogTitle());
            }
            // The click checks the item's type again; an item that is neither type gets an empty
            // row that does nothing when tapped.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof Topic) {
                        TopicOpener.openTopic(activity, (Topic) item, "account", "feed");
                    } else if (item instanceof BlogListItem) {
                        ((BlogListItem) item).openBlog(activity, ((BlogListItem) item).getTapatalkForum());
                    }
                }
            });
            list.addView(row);
        }
    }

    /**
     * Exposes the more icon so the card's owner can attach its own click handling.
     */
    public View getMoreView() {
        return moreIcon;
    }

    public TextView getTitleView() {
        return title;
    }
}
