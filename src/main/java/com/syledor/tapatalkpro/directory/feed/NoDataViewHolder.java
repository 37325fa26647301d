/*
 * Holds the icon and message views of the empty-state row; FeedListAdapter fills both for view
 * type 1002 according to its tab type.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

final class NoDataViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView text;

    public NoDataViewHolder(View view) {
        super(view);
        this.icon = (ImageView)view.findViewById(R.id.message_icon);
        this.text = (TextView)view.findViewById(R.id.message_text);
    }
}
