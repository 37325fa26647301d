/*
 * Adapts a shared list of objects for the inbox. Each CachedMessage becomes a message row, and any
 * other item becomes a loading row. Binding chooses the title, names, avatar and unread state from
 * the message's own type: type 2 uses room fields, and types 0 and 1 use subject and recipients
 * with different unread rules. Taps and long presses pass the row's current adapter position to a
 * VisibilityListener set from outside.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.syledor.tools.ImageLoaderUtil;

import java.util.List;

/**
 * Shows the inbox rows (conversations, private messages and chat rooms) as type 2 and the
 * "Loading" string as a type 1 progress row. A tap shows the row, a long press offers to hide it.
 */
final class InboxAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference, not copied: the owner clears and refills this list and then notifies the
     * adapter.
     */
    private List<Object> items;
    VisibilityListener listener;
    private LayoutInflater inflater;

    InboxAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    final void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Anything that is not a CachedMessage, such as a loading marker, is view type 1.
        return items.get(position) instanceof CachedMessage ? 2 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // The loading view needs no view lookups, so a plain anonymous holder wraps it.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new TapaTalkLoading(context)) {};
            // The loading row fills the width and wraps its height.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return holder;
        }
        return new RowHolder(inflater.inflate(R.layout.notification_messagetab_layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof RowHolder)) {
            return;
        }
        RowHolder row = (RowHolder) holder;
        CachedMessage cached = (CachedMessage) items.get(position);
        boolean unread;
        // Type 2 rows use the room name and logo and show no user names. They count as unread only
        // when the flag is TRUE, so null reads as read.
        if (cached.getType().intValue() == 2) {
            row.titleView.setText(cached.getRoomName());
            // The name is cleared because holders are reused across row types and could otherwise
            // keep a name from an earlier row.
            row.usernameView.setText(null);
            ImageLoaderUtil.loadImage(context, cached.getLogo(), row.avatar, R.drawable.default_avatar);
            unread = Boolean.TRUE.equals(cached.isUnread());
        } else {
            row.titleView.setText(cached.getSubject());
            row.usernameView.setText(PmViewHolder.joinNames(context, cached.getRecipientNames()));
            ImageLoaderUtil.loadImage(context, cached.getIconUrl(), row.avatar, R.drawable.default_avatar);
            // Type 0 uses the new-post flag, other types the unread count. For example, a count of
            // 3 makes the title bold and a count of 0 leaves it normal.
            unread = cached.getType().intValue() == 0 ? Boolean.TRUE.equals(cached.isNewPost()) : cached.getUnreadCount().intValue() != 0;
        }
        // The typeface is set on every bind in both states, so a reused holder does not stay bold.
        row.titleView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        row.contentView.setText(cached.getContent());
        row.forumNameView.setText(cached.getForumName());
        if (cached.getTime() != null) {
            // getTime gives milliseconds, and dividing by 1000 passes seconds: 1,500,000,000,000
            // ms becomes 1,500,000,000.
            row.timeView.setText(StringUtil.formatRelativeTime(context, cached.getTime().getTime() / 1000L));
        } else {
            // Cleared so a reused row shows no stale time.
            row.timeView.setText(null);
        }
    }

    /** One inbox row of the notification_messagetab_layout views. */
    final class RowHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        TextView usernameView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView forumNameView;

        RowHolder(View v) {
            super(v);
            avatar = (RoundedImageView) v.findViewById(R.id.notificationmessage_usericon);
            usernameView = (TextView) v.findViewById(R.id.notificationmessage_username);
            titleView = (TextView) v.findViewById(R.id.notificationmessage_title);
            contentView = (TextView) v.findViewById(R.id.notificationmessage_content);
            timeView = (TextView) v.findViewById(R.id.notificationmessage_time);
            forumNameView = (TextView) v.findViewById(R.id.notificationmessage_forumname);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row is not currently bound to the data, and then the
                    // tap is ignored.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onShow(getAdapterPosition());
                    }
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onHide(getAdapterPosition());
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // click fires after it.
                    return true;
                }
            });
        }
    }
}
