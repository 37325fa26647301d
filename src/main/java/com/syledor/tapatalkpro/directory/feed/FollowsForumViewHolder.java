/*
 * Looks up the views of one follows-forum card once, when the holder is created, and keeps them in
 * package fields for the binding code. The user, forum and follow-area widgets come from fixed
 * ids, and four follow images come from an id table filled in order.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class FollowsForumViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView userIcon;
    TextView username;
    ImageView pointIcon;
    ImageView tagIcon;
    ImageView moreIcon;
    RoundedImageView forumIcon;
    TextView followNumber;
    TextView forumName;
    TextView description;
    ImageView addIcon;
    View followArea;
    TextView followText;
    /**
     * Four slots, filled from followImageIds index by index; the id table must not hold more than
     * four ids, or the loop writes past the end of this array.
     */
    ImageView[] followImages = new ImageView[4];
    private int[] followImageIds = {R.id.feedcard_followsforum_image1, R.id.feedcard_followsforum_image2,
            R.id.feedcard_followsforum_image3, R.id.feedcard_followsforum_image4};

    public FollowsForumViewHolder(View view) {
        super(view);
        this.userIcon = (RoundedImageView)view.findViewById(R.id.feedcard_followsforum_view_usericon);
        this.username = (TextView)view.findViewById(R.id.feedcard_followsforum_view_username);
        this.pointIcon = (ImageView)view.findViewById(R.id.feedcard_followsforum_view_point);
        this.tagIcon = (ImageView)view.findViewById(R.id.feedcard_followsforum_view_tagicon);
        this.moreIcon = (ImageView)view.findViewById(R.id.feedcard_followsforum_view_moreaction_icon);
        this.forumIcon = (RoundedImageView)view.findViewById(R.id.feedcard_followsforum_view_forumicon);
        this.followNumber = (TextView)view.findViewById(R.id.feedcard_followsforum_view_follownumber);
        this.forumName = (TextView)view.findViewById(R.id.feedcard_followsforum_view_forumname);
        this.description = (TextView)view.findViewById(R.id.feedcard_followsforum_des);
        this.addIcon = (ImageView)view.findViewById(R.id.feed_recommendforum_item_addicon);
        this.followArea = view.findViewById(R.id.feed_recommendforum_item_followarea);
        this.followText = (TextView)view.findViewById(R.id.feed_recommendforum_item_followtext);

        // findViewById returns null for an id missing from the inflated layout, so a slot can be
        // null if the layout lacks that image.
        for(int index = 0; index < this.followImageIds.length; ++index) {
            this.followImages[index] = (ImageView)view.findViewById(this.followImageIds[index]);
        }

    }
}
