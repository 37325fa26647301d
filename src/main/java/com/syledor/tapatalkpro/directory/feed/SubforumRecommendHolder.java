/*
 * A card view holder that shows a vertical list of recommended subforums for one forum, with a
 * title, a "see more" button and a more-actions icon. The constructor sets up the views and reads
 * the theme once. setData supplies the forum status and subforum list: the first call creates and
 * attaches a SubforumAdapter, and later calls swap the list and refresh. The package-private
 * fields subforums, adapter and forumStatus are read directly by SubforumAdapter and
 * SubforumViewHolder.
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
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

import java.util.ArrayList;

public final class SubforumRecommendHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public TextView title;
    private TextView selectAllButton;
    private ImageView moreIcon;
    /**
     * Read once in the constructor from ThemeSettings. SubforumViewHolder uses it to choose row
     * colours.
     */
    public boolean darkMode;
    public Activity activity;
    ArrayList<Subforum> subforums;
    SubforumAdapter adapter;
    ForumStatus forumStatus;

    public ImageView getMoreIcon() {
        return moreIcon;
    }

    public SubforumRecommendHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;

        title = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);
        selectAllButton = (TtfTypeTextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreIcon = (ImageView) itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);

        title.setText(activity.getString(R.string.recommed_forums));
        moreIcon.setVisibility(View.VISIBLE);
        darkMode= ThemeSettings.isDarkTheme(activity);
        // cardview_moreicon is used when darkMode is true, and the _dark variant otherwise.
        moreIcon.setImageResource(darkMode ? R.drawable.cardview_moreicon : R.drawable.cardview_moreicon_dark);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(activity.getString(R.string.see_more).toUpperCase());
        // Switches pages only when the host activity is a SlidingMenuActivity; in any other
        // activity the tap does nothing.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SubforumRecommendHolder.this.activity instanceof SlidingMenuActivity) {
                    ((SlidingMenuActivity) SubforumRecommendHolder.this.activity).switchToPage(7003);
                }
            }
        });


    }

    /**
     * Only the first call stores forumStatus and builds the adapter with it. Later calls replace
     * only the subforum list and keep the first forumStatus.
     */
    public void setData(ForumStatus forumStatus, ArrayList<Subforum> subforums) {
        if(adapter == null) {
            this.forumStatus = forumStatus;
            this.subforums = subforums;
            adapter = new SubforumAdapter(this, forumStatus);
            // The adapter is attached after both fields are set, because it reads them as soon as
            // the RecyclerView asks for a count.
            recyclerView.setAdapter(adapter);
        }else {
            this.subforums = subforums;
            adapter.notifyDataSetChanged();
        }
    }
}
