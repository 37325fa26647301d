package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * One row of the notification list for a private message or conversation notification.
 */
final class MessageViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView avatar;
    TextView username;
    TextView time;
    TextView title;
    TextView content;
    TextView forumName;

    MessageViewHolder(View v) {
        super(v);
        avatar = (RoundedImageView) v.findViewById(R.id.notificationmessage_usericon);
        username = (TextView) v.findViewById(R.id.notificationmessage_username);
        time = (TextView) v.findViewById(R.id.notificationmessage_time);
        title = (TextView) v.findViewById(R.id.notificationmessage_title);
        content = (TextView) v.findViewById(R.id.notificationmessage_content);
        forumName = (TextView) v.findViewById(R.id.notificationmessage_forumname);
    }
}
