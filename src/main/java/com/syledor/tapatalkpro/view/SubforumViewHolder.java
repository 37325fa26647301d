/*
 * Looks up the icon, name and description views of one subforum row once, when the holder is
 * created. It keeps them together with the SubforumRowBinder passed in, whose bindSubforum writes
 * into these fields.
 */
package com.syledor.tapatalkpro.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

/**
 * The views of one subforum row (layout subforum_itemview), filled by a {@link SubforumRowBinder}.
 */
public class SubforumViewHolder extends RecyclerView.ViewHolder {
    final SubforumRowBinder binder;
    final ImageView icon;
    final TextView name;
    final TextView description;

    public SubforumViewHolder(SubforumRowBinder binder, View view) {
        super(view);
        this.binder = binder;
        // The casts assume the row layout has these ids with these view types. findViewById
        // returns null for an id that is not there.
        icon = (ImageView) view.findViewById(R.id.subforum_icon);
        name = (TextView) view.findViewById(R.id.subforum_name);
        description = (TextView) view.findViewById(R.id.subforum_des);
    }
}
