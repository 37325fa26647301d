package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoaderUtil;

/**
 * Fills the notification rows: who did it, what it is about, when, and bold while unread.
 */
final class NotificationViewBinder {
    private Activity activity;
    private NotificationAdapter adapter;

    NotificationViewBinder(Activity activity) {
        this.activity = activity;
    }

    final void setAdapter(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    final void bindMessage(MessageViewHolder holder, NotificationData data, int position) {
        ImageLoaderUtil.loadImage(activity, data.getIconUrl(), holder.avatar, R.drawable.default_avatar);
        holder.username.setText(data.getUsername());
        holder.title.setText(data.getTitle());
        holder.content.setText(data.getContent());
        holder.forumName.setText(data.getForumName());
        holder.time.setText(StringUtil.formatRelativeTime(activity, data.getTimestamp()));
        holder.title.setTypeface(null, data.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
    }

    final void bindYou(YouViewHolder holder, NotificationData data, int position) {
        bindRow(holder.icon, holder.title, holder.content, holder.time, data);
    }

    final void bindSubscription(SubscriptionViewHolder holder, NotificationData data, int position) {
        bindRow(holder.icon, holder.title, holder.content, holder.time, data);
    }

    final void bindFollow(FollowViewHolder holder, NotificationData data) {
        bindRow(holder.icon, holder.title, holder.content, holder.time, data);
    }

    private void bindRow(ImageView icon, TextView title, TextView content, TextView time, NotificationData data) {
        ImageLoaderUtil.loadImage(activity, data.getIconUrl(), icon, R.drawable.default_avatar);
        title.setText(data.getTitle());
        title.setTypeface(null, data.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
        content.setText(data.getContent());
        time.setText(StringUtil.formatRelativeTime(activity, data.getTimestamp()));
    }
}
