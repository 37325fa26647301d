/*
 * Caches the views of a compact sticky or announcement row, which TopicForumListAdapter fills with
 * a type icon, title, time, separator and username.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.view.NewTitleTextView;

final class TopicViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shown by the adapter only when the next list item is also a Topic.
     */
    View bottomDivider;
    /**
     * Set to one of four drawables depending on whether the topic is an announcement and whether
     * it is unread.
     */
    ImageView typeIcon;
    /**
     * A NewTitleTextView, so the adapter can set its deleted and unread state as well as its text.
     */
    NewTitleTextView title;
    TextView time;
    /**
     * Hidden by the adapter when the time text is empty.
     */
    ImageView viewPoint;
    TextView username;

    public TopicViewHolder(View itemView) {
        super(itemView);
        this.typeIcon = (ImageView) itemView.findViewById(R.id.type_icon);
        this.title = (NewTitleTextView) itemView.findViewById(R.id.title);
        this.time = (TextView) itemView.findViewById(R.id.time);
        this.viewPoint = (ImageView) itemView.findViewById(R.id.view_point);
        this.username = (TextView) itemView.findViewById(R.id.username);
        this.bottomDivider = itemView.findViewById(R.id.bootom_divider);
    }
}
