/*
 * Extends the feed list adapter so that NotificationData items are shown in one of four row
 * layouts, chosen by the item's notification type string; every other item falls back to the feed
 * adapter. getItemViewType maps the type string to a view type, onCreateViewHolder inflates the
 * matching layout and attaches click handlers, and onBindViewHolder hands the item to
 * NotificationViewBinder. The binder also holds a reference back to this adapter. Taps and long
 * presses go to the NotificationClickListener given to setListener, and requestReload asks the
 * owning fragment to reload its data.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;

import java.util.Arrays;

public final class NotificationAdapter extends FeedListAdapter {
    /**
     * Values 1 to 4 tie together getItemViewType, onCreateViewHolder and onBindViewHolder; the
     * fields are not final, so reassigning one changes all three at once.
     */
    public static int TYPE_MESSAGE = 1;
    public static int TYPE_YOU = 2;
    public static int TYPE_SUBSCRIPTION = 3;
    public static int TYPE_FOLLOW = 4;
    private Activity activity;
    private BaseSubscriptionFragment fragment;
    /**
     * The fragment's filter string, such as "notification_subscription". getFilterType returns it,
     * it is passed along with long clicks, and when it equals "notification_you" no long-click
     * handler is installed.
     */
    String notificationType = "";
    NotificationClickListener listener;
    private NotificationViewBinder viewBinder;

    public NotificationAdapter(
            Activity activity, String type, BaseSubscriptionFragment fragment) {
        super(activity);
        this.activity = activity;
        this.notificationType = type;
        this.fragment = fragment;
        viewBinder = new NotificationViewBinder(activity);
        viewBinder.setAdapter(this);
    }

    public final void requestReload() {
        fragment.reloadData();
    }

    public final void setListener(NotificationClickListener listener) {
        this.listener = listener;
    }

    public final String getFilterType() {
        return notificationType;
    }

    @Override
    public final int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof NotificationData) {
            NotificationData data = NotificationData.class.cast(object);
            String notificationType = data.getNotificationType();

            // Checked in this order, so a type string listed in more than one array takes the
            // first match: MESSAGE, then YOU, SUBSCRIPTION and FOLLOW. A NotificationData whose
            // type matches none of them gets the feed adapter's view type.
            if (Arrays.asList(NotificationData.MESSAGE).contains(notificationType))
                return TYPE_MESSAGE;
            else if (Arrays.asList(NotificationData.YOU).contains(notificationType))
                return TYPE_YOU;
            else if (Arrays.asList(NotificationData.SUBSCRIPTION).contains(notificationType))
                return TYPE_SUBSCRIPTION;
            else if (Arrays.asList(NotificationData.FOLLOW).contains(notificationType))
                return TYPE_FOLLOW;
        }

        return super.getItemViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = getItem(position);

        // The view type is recomputed from the item, so each cast below matches the holder class
        // created for that same type in onCreateViewHolder.
        int listViewType = getItemViewType(position);
        if (listViewType == TYPE_MESSAGE) {
            viewBinder.bindMessage((MessageViewHolder) holder, (NotificationData) object, position);
        } else if (listViewType == TYPE_YOU) {
            viewBinder.bindYou((YouViewHolder) holder, (NotificationData) object, position);
        } else if (listViewType == TYPE_SUBSCRIPTION) {
            viewBinder.bindSubscription((SubscriptionViewHolder) holder, (NotificationData) object, position);
        } else if (listViewType == TYPE_FOLLOW) {
            viewBinder.bindFollow((FollowViewHolder) holder, (NotificationData) object);
        }

        // Runs for every holder, notification rows included, after the binder has filled it.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int listViewType) {
        RecyclerView.ViewHolder holder;
        if (listViewType == TYPE_MESSAGE ||
                listViewType == TYPE_YOU ||
                listViewType == TYPE_SUBSCRIPTION ||
                listViewType == TYPE_FOLLOW) {
            LayoutInflater inflater;
            if (listViewType == TYPE_MESSAGE) {
                inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.notification_messagetab_layout, parent, false);
                holder = new MessageViewHolder(view);
            } else if (listViewType == TYPE_YOU) {
                inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.notification_youtab_layout, parent, false);
                holder = new YouViewHolder(view);
            } else if (listViewType == TYPE_SUBSCRIPTION) {
                inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.notification_subscriptiontab_layout, parent, false);
                holder = new SubscriptionViewHolder(view);
            } else {
                inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.notification_follow_layout, parent, false);
                holder = new FollowViewHolder(view);
            }
            // The listeners read the holder's position at click time rather than capturing it now,
            // because a recycled holder shows different items over its life.
            final RecyclerView.ViewHolder finalHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = finalHolder.getAdapterPosition();
                        // NO_POSITION means the holder is no longer bound to an adapter position.
                        if (position != RecyclerView.NO_POSITION) {
                            Object object = NotificationAdapter.this.getItem(position);
                            if (object instanceof NotificationData) {
                                listener.onItemClick(NotificationData.class.cast(object), position);
                            }
                        }
                    }
                }
            });

            // Rows in the "notification_you" list respond only to taps; the other lists also
            // report long presses.
            if (!"notification_you".equals(notificationType)) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            int position = finalHolder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                Object object = NotificationAdapter.this.getItem(position);
                                if (object instanceof NotificationData) {
                                    listener.onItemLongClick(NotificationData.class.cast(object), notificationType);
                                }
                            }
                        }
                        // Returning false leaves the long press unconsumed, so Android can still
                        // deliver the ordinary click when the touch ends.
                        return false;
                    }
                });
            }
        } else {
            // Any view type outside 1 to 4 is created by the feed adapter.
            holder = super.onCreateViewHolder(parent, listViewType);
        }
        return holder;
    }

}
