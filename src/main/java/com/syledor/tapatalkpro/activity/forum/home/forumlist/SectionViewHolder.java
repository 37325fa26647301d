/*
 * Holds the views of a section-title row: the title text that the list adapter fills in with a
 * localized heading, and a bottom spacer view.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

final class SectionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-visible so that TopicForumListAdapter can set the heading when it binds this row.
     */
    TextView title;
    private View bottomBlankView;

    public SectionViewHolder(View itemView) {
        super(itemView);
        this.title = (TextView) itemView.findViewById(R.id.sectiontitle_text);
        this.bottomBlankView = itemView.findViewById(R.id.bottom_blankview);
    }
}
