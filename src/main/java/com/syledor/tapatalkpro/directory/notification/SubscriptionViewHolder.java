/*
 * Holds the icon, title, content and time views of one subscription notification row. The views
 * are looked up by id once, when the row is created, so binding can set them without further
 * lookups.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

/**
 * One row of the notification list for a subscription notification.
 */
final class SubscriptionViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;
    TextView content;
    TextView time;

    /**
     * The row layout must contain all four ids, because findViewById gives null for an id it
     * cannot find.
     */
    SubscriptionViewHolder(View v) {
        super(v);
        icon = (ImageView) v.findViewById(R.id.notification_icon);
        title = (TextView) v.findViewById(R.id.notification_title);
        content = (TextView) v.findViewById(R.id.notification_content);
        time = (TextView) v.findViewById(R.id.notification_time);
    }
}
