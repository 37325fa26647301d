/*
 * Shows cached private messages in a RecyclerView, using one row layout for CachedMessage items
 * and a loading spinner row for anything else. PmViewHolder reports taps and long presses back
 * through the adapter's listener. Each bind fills avatar, time, subject, content, forum name and
 * recipient names from the message. The HTML/emoji rendering of the content is stored back on the
 * message object, so later binds reuse it.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.HtmlTagHandler;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoaderUtil;

import java.util.List;

final class PmAdapter extends RecyclerView.Adapter {
    /**
     * Shared with PmViewHolder, which reads it to resolve resources and theme values.
     */
    Context context;
    /**
     * The list is held by reference, not copied, so the fragment's edits to its items list show up
     * here after a notify call.
     */
    private List<Object> items;
    /**
     * Set after construction; PmViewHolder checks it for null before forwarding clicks.
     */
    VisibilityListener listener;
    private LayoutInflater inflater;

    PmAdapter (Context context, List<Object> collection) {
        this.context = context;
        this.items = collection;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    final void setListener(VisibilityListener listener) {
        this.listener = listener;
    }



    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {

        // Returns 2 for message rows and 1 for everything else, such as the "Loading" string the
        // scroll listener appends. onCreateViewHolder uses the same codes to pick the layout.
        return (getItem(position) instanceof CachedMessage) ? 2 : 1;
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // Loading rows (type 1) need no data, so only message rows are bound.
        if(type == 2) {
            PmViewHolder myViewHolder =  (PmViewHolder)holder;
            CachedMessage pmMessage = (CachedMessage)myViewHolder.adapter.getItem(position);
            myViewHolder.usernameView.setSingleLine();

            // The oval shape and user-icon radius are reset on every bind because holders are
            // recycled. Without the reset, a holder last used for a group message would keep its
            // square corners when reused for a single recipient.
            myViewHolder.avatar.setOval(true);
            myViewHolder.avatar.setCornerRadius(myViewHolder.adapter.context.getResources().getDimension(R.dimen.cardview_usericon_radius));
            // More than one recipient shows the group drawable instead of loading a user icon.
            // Zero or one recipient, or a null list, falls through to the remote icon with the
            // default avatar as placeholder.
            if (pmMessage.getRecipientNames() != null && pmMessage.getRecipientNames().size() > 1) {
                myViewHolder.avatar.setOval(false);
                myViewHolder.avatar.setCornerRadius(myViewHolder.adapter.context.getResources().getDimension(R.dimen.cardview_forumicon_radius));
                myViewHolder.avatar.setImageResource(ThemeUtil.getDrawableId(myViewHolder.adapter.context, R.drawable.group_detail_avatar, R.drawable.group_detail_avatar));
            } else {
                ImageLoaderUtil.loadImage(myViewHolder.adapter.context, pmMessage.getIconUrl(), myViewHolder.avatar, R.drawable.default_avatar);
            }
            try {
                if (DateFormatSettings.useRelativeTime(myViewHolder.adapter.context)) {
                    // The time is given in seconds; errors are caught so one bad date does not
                    // break binding.
                    myViewHolder.timeView.setText(StringUtil.formatRelativeTime(myViewHolder.adapter.context, pmMessage.getTime().getTime() / 1000L));
                } else {
                    // Divides by 1000 to turn the Date's milliseconds into the seconds the
                    // formatter takes.
                    myViewHolder.timeView.setText(StringUtil.formatTime(myViewHolder.adapter.context, pmMessage.getTime().getTime() / 1000L));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            myViewHolder.titleView.setText(pmMessage.getSubject());

            if (StringUtil.isNotEmpty(pmMessage.getContent())) {
                // Parsing runs only the first time a message object is bound. The resulting
                // Spanned is stored on the message, so scrolling back to it skips the HTML and
                // emoji work.
                if (pmMessage.getContentSpanned() == null) {
                    // Turns &quot; back into plain quotes before emoji parsing and HTML
                    // conversion.
                    String temp = pmMessage.getContent().replaceAll("&quot;", "\"");
                    EmojiImageGetter emojiImageGetter = new EmojiImageGetter(myViewHolder.adapter.context);
                    // Notification-style emoji codes are converted first, then all remaining
                    // emoji, and the result goes to Html.fromHtml. Emoji images come from the
                    // image getter, and custom tags go to HtmlTagHandler.
                    Spanned contentSpan = Html.fromHtml(BBcodeUtil.parseAllEmoji(BBcodeUtil.parseEmojiForNotificationMsg(temp)), emojiImageGetter, new HtmlTagHandler());
                    pmMessage.setContentSpanned(contentSpan);
                }
                myViewHolder.contentView.setText(pmMessage.getContentSpanned());
            } else {
                // The text is cleared explicitly so a recycled holder does not keep the previous
                // message's content.
                myViewHolder.contentView.setText("");
            }

            // The separator dot and forum name are shown or hidden together, so the dot never
            // appears without a name after it.
            if (StringUtil.isNotEmpty(pmMessage.getForumName())) {
                myViewHolder.pointView.setVisibility(View.VISIBLE);
                myViewHolder.forumNameView.setVisibility(View.VISIBLE);
                myViewHolder.forumNameView.setText(pmMessage.getForumName());
            } else {
                myViewHolder.pointView.setVisibility(View.GONE);
                myViewHolder.forumNameView.setVisibility(View.GONE);
            }

            myViewHolder.usernameView.setText(PmViewHolder.joinNames(myViewHolder.adapter.context,pmMessage.getRecipientNames()));
        }


    }

    /**
     * If building create view holder for normal items,
     * we create a PmViewHolder with view layout
     * `notification_messagetab_layout`. Otherwise we create
     * a view holder instance for loading progress bar.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // spinner view.
            holder = new RecyclerView.ViewHolder(new TapaTalkLoading(context)) {};
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            View v = inflater.inflate(R.layout.notification_messagetab_layout, parent, false);
            holder = new PmViewHolder(this, v);
        }
        return holder;
    }
}
