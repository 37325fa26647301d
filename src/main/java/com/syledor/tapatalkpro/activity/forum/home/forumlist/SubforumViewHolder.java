/*
 * Caches the views of one subforum row so that TopicForumListAdapter can fill them when binding,
 * without looking them up again on each bind.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

final class SubforumViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter changes this layout's vertical padding depending on whether the subforum has a
     * description.
     */
    RelativeLayout itemLayout;
    ImageView forwardIcon;
    /**
     * Set by the adapter to a web-link, followed or plain subforum drawable, with unread variants
     * for the last two.
     */
    ImageView icon;
    TextView name;
    /**
     * Hidden by the adapter when the subforum's description is empty.
     */
    TextView description;

    public SubforumViewHolder(View itemView) {
        super(itemView);
        this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.subforum_item_layout);
        this.forwardIcon = (ImageView) itemView.findViewById(R.id.subforum_forward);
        this.icon = (ImageView) itemView.findViewById(R.id.subforum_icon);
        this.name = (TextView) itemView.findViewById(R.id.subforum_name);
        this.description = (TextView) itemView.findViewById(R.id.subforum_des);
    }
}
