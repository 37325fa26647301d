/*
 * Binds a Topic into the views of a TopicCardHolder, choosing per card which parts show: the menu
 * icon, avatar, first picture and preview each become visible or gone according to the topic's
 * data and the app settings. The forum status passed to bind decides what the name line shows.
 * getTopicView lets a plain list adapter reuse one inflated card per row through its view tag.
 * When the host is a DataChangeListener, the card menu hands it to FeedActionDialog, so removals
 * reach the list that owns the items.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.FeedActionDialog;
import com.syledor.tapatalkpro.settings.AvatarSettings;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.ImageLoaderUtil;

import java.util.List;

/**
 * Fills topic cards: forum or author, title, first image, short content and time. New posts show
 * the title in bold. Feed topics get the card menu (share, unsubscribe, ignore, ...), which tells
 * the owning adapter when a card goes.
 */
public class TopicCardBinder {
    private final Activity activity;
    private final List items;
    /**
     * Null when built with the three-argument constructor; bind(holder, topic) then shows forum
     * names.
     */
    private final ForumStatus forumStatus;
    /** The adapter that owns the cards. */
    private final Object host;

    public TopicCardBinder(Activity activity, List items, ForumStatus forumStatus, Object host) {
        this.activity = activity;
        this.items = items;
        this.forumStatus = forumStatus;
        this.host = host;
    }

    public TopicCardBinder(Activity activity, List items, Object host) {
        this(activity, items, null, host);
    }

    public void bind(TopicCardHolder holder, Topic topic) {
        bind(holder, topic, forumStatus);
    }

    public void bind(TopicCardHolder holder, final Topic topic, ForumStatus forumStatus) {
        boolean inForum = forumStatus != null;
        // Every branch sets visibility because holders are reused, and a card that once showed the
        // menu would otherwise keep it for a non-feed topic. The menu needs both a feed topic and
        // a host that can take removals.
        if (topic.isFeedTopic() && host instanceof DataChangeListener) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new FeedActionDialog(activity).setTopic(topic, (DataChangeListener) host, false);
                }
            });
        } else {
            holder.moreIcon.setVisibility(View.GONE);
        }
        // Without a forum status the card names the forum. Inside a forum it names the author,
        // falling back to the login name when the display name is empty.
        holder.name.setText(!inForum ? topic.getForumName() : StringUtil.isEmpty(topic.getAuthorDisplayName())
                ? topic.getAuthorName() : topic.getAuthorDisplayName());
        if (ThemeSettings.isShowAvatar(activity) && AvatarSettings.isAvatarAllowed(activity)) {
            holder.icon.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImage(activity, topic.getIconUrl(), holder.icon,
                    ThemeUtil.getDrawableId(activity, R.drawable.default_avatar, R.drawable.default_avatar_dark));
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.title.setText(topic.getTitle());
        // A topic with new posts gets a bold title; NORMAL must be set back explicitly for
        // recycled cards.
        holder.title.setTypeface(null, topic.getNewPost() ? android.graphics.Typeface.BOLD
                : android.graphics.Typeface.NORMAL);
        if (!StringUtil.isEmpty(topic.getTopicImgUrl()) && AvatarSettings.shouldLoadImages(activity)) {
            holder.photo.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(topic.getTopicImgUrl(), holder.photo);
        } else {
            holder.photo.setVisibility(View.GONE);
        }
        if (ThemeSettings.isShowPreview(activity) && !StringUtil.isEmpty(topic.getShortContent())) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(topic.getShortContent());
        } else {
            holder.content.setVisibility(View.GONE);
        }
        // A zero timestamp counts as missing, so the last reply time string is parsed instead.
        long seconds = topic.getTimeStamp() != 0 ? topic.getTimeStamp()
                : StringUtil.parseTimestamp(topic.getLastReplyTime());
        holder.time.setText(DateFormatSettings.useAbsoluteDate(activity)
                ? StringUtil.formatAbsoluteTime(activity, seconds)
                : StringUtil.formatRelativeTime(activity, seconds));
    }

    /** The card view of a topic for a list adapter, reusing {@code convertView} when it is one. */
    public View getTopicView(View convertView, ViewGroup parent, Topic topic, ForumStatus forumStatus) {
        TopicCardHolder holder;
        // The view is reused only when its tag is a holder made here. Inflating with the parent
        // but without attaching gives the card the parent's layout params while the list adds it
        // itself.
        if (convertView != null && convertView.getTag() instanceof TopicCardHolder) {
            holder = (TopicCardHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
            holder = new TopicCardHolder(convertView, this);
            convertView.setTag(holder);
        }
        bind(holder, topic, forumStatus);
        return convertView;
    }
}
