/*
 * Sets up a recommended-forums card with a header, a visible more icon and a horizontal list. The
 * adapter is built with this holder, and the fields it may need are left package-private. Nothing
 * is shown until setData runs, since that call attaches the adapter.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeSettings;

import java.util.ArrayList;

/**
 * Card with a sideways, endless carousel of recommended forums. The forum list lives here and is
 * shared with RecommendForumAdapter and its view holders.
 */
public final class RecommendCardHolder extends RecyclerView.ViewHolder {
    Activity activity;
    ArrayList<TapatalkForum> forums;
    RecommendForumAdapter adapter;
    boolean darkTheme;
    int defaultIcon;
    FeedRecommendDataModel model;
    private RecyclerView recyclerView;
    private TextView title;
    private ImageView moreIcon;

    public RecommendCardHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        title = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);
        moreIcon = (ImageView) itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn).setVisibility(View.GONE);
        itemView.findViewById(R.id.layout_recommend_card_view_blankview).setVisibility(View.GONE);

        // The theme is read once here, so icons chosen below do not follow a later theme change on
        // this holder.
        darkTheme = ThemeSettings.isDarkTheme(activity);
        // Same inverted pairing as the other recommend cards.
        defaultIcon = darkTheme ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
        // Unlike the explore card, the more icon is shown and themed here, as getActionView hands
        // it out as the dismiss control.
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(darkTheme ? R.drawable.cardview_moreicon : R.drawable.cardview_moreicon_dark);
        title.setText(activity.getString(R.string.recommed_forums).toUpperCase());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.HORIZONTAL, false));
    }

    /** Maps a carousel position, which can run past the list end, back to a list index. */
    final int getRealPosition(int position) {
        // Example: with 5 forums, carousel position 12 maps to 12 % 5 = 2; a null or empty list
        // returns the position unchanged, so it must not be used as an index then.
        return forums == null || forums.size() == 0 ? position : position % forums.size();
    }

    public void setData(ArrayList<TapatalkForum> forums) {
        this.forums = forums;
        // The first call attaches the adapter; later calls only notify, so the adapter must read
        // forums through this holder rather than keep its own copy.
        if (adapter == null) {
            adapter = new RecommendForumAdapter(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setModel(FeedRecommendDataModel model) {
        this.model = model;
    }

    /** The more icon, which dismisses the card. */
    public View getActionView() {
        return moreIcon;
    }
}
