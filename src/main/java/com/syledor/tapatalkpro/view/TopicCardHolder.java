/*
 * Looks up the card's subviews once, when the holder is made, so binding never searches the view
 * tree again; the binder that made it is kept alongside.
 */
package com.syledor.tapatalkpro.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of one topic card (layout discussioncard_layout), filled by its {@link TopicCardBinder}.
 */
public class TopicCardHolder extends RecyclerView.ViewHolder {
    final TopicCardBinder binder;
    final RoundedImageView icon;
    final TextView name;
    final NewTitleTextView title;
    final ImageView photo;
    final ShortContentView content;
    final TextView time;
    final ImageView moreIcon;

    public TopicCardHolder(View view, TopicCardBinder binder) {
        super(view);
        this.binder = binder;
        // The casts assume the layout's views have these types. A layout with a different view
        // under one of these ids fails here with a ClassCastException.
        icon = (RoundedImageView) view.findViewById(R.id.forum_or_user_icon);
        name = (TextView) view.findViewById(R.id.forum_or_user_name);
        title = (NewTitleTextView) view.findViewById(R.id.title);
        photo = (ImageView) view.findViewById(R.id.photo);
        content = (ShortContentView) view.findViewById(R.id.content);
        time = (TextView) view.findViewById(R.id.time);
        moreIcon = (ImageView) view.findViewById(R.id.moreaction_icon);
    }
}
