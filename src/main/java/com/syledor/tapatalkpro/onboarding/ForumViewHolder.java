/*
 * Holds the views of one forum row: name, icon, description, short URL, the follow button parts
 * and four preview images, all looked up once at creation. It also installs the click listener
 * that toggles following, passing in the adapter so a tap can reach the shared followed list.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

public final class ForumViewHolder extends RecyclerView.ViewHolder {
    TextView descText;
    ImageView iconView;
    ImageView addIcon;
    TextView shortUrlText;
    TextView followText;
    TextView nameText;
    View followArea;
    /**
     * Four slots, filled from imageIds in the same order; onBindViewHolder loops over this length.
     */
    ImageView[] forumImageViews = new ImageView[4];
    private int[] imageIds = new int[]{R.id.feedcard_followsforum_image1, R.id.feedcard_followsforum_image2, R.id.feedcard_followsforum_image3, R.id.feedcard_followsforum_image4};
    private View itemView;

    public ForumViewHolder(View view, ForumListAdapter adapter) {
        super(view);
        this.itemView = view;
        this.nameText = (TextView) view.findViewById(R.id.feedcard_followsforum_view_forumname);
        this.iconView = (ImageView) view.findViewById(R.id.feedcard_followsforum_view_forumicon);
        this.descText = (TextView) view.findViewById(R.id.feedcard_followsforum_des);
        this.shortUrlText = (TextView) view.findViewById(R.id.feedcard_followsforum_view_follownumber);
        this.addIcon = (ImageView) view.findViewById(R.id.feed_recommendforum_item_addicon);
        this.followArea = view.findViewById(R.id.feed_recommendforum_item_followarea);
        this.followText = (TextView) view.findViewById(R.id.feed_recommendforum_item_followtext);
        for (int i = 0; i < this.imageIds.length; i++) {
            this.forumImageViews[i] = (ImageView) view.findViewById(this.imageIds[i]);
        }
        // One listener per holder. It reads the holder's current adapter position on each tap, so
        // it stays correct after the holder is reused for another row.
        this.itemView.setOnClickListener(new ForumClickListener(this, adapter));
    }
}
