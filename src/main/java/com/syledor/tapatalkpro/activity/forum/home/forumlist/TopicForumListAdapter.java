/*
 * Backs a RecyclerView that mixes section-title marker strings, subforum rows and topics in the
 * single item list that the FeedListAdapter base class holds. getItemViewType sorts each item into
 * a view type, onCreateViewHolder inflates the matching layout and wires taps to the
 * ItemActionListener, and onBindViewHolder fills the holder, then always hands it on to the base
 * class. Regular topic cards go through a shared TopicCardBinder, which gets this adapter as its
 * DataChangeListener so it can trigger a full refresh. Items this class does not recognise fall
 * through to the base class's types, holders and binding.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ads.ForumAdManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.settings.ReadTopicSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.SubforumRowBinder;
import com.syledor.tapatalkpro.view.TopicCardBinder;
import com.syledor.tapatalkpro.view.TopicCardHolder;
import com.syledor.tools.DataChangeListener;

public final class TopicForumListAdapter extends FeedListAdapter
        implements DataChangeListener {
    /**
     * Marker strings placed in the item list where a section header belongs. getItemViewType
     * matches them with equals, and onBindViewHolder maps each one to a localized title.
     */
    public static String SECTION_FORUMS = "sectiontitle_forums";
    public static String SECTION_TOPICS = "sectiontitle_topics";
    public static String SECTION_ANNOUNCE = "sectiontitle_stick_announce";
    private Activity activity;

    private int adIndex = 0;
    private TopicCardBinder cardBinder;
    private LayoutInflater inflater;
    /**
     * May be null, in which case no click or long-click listeners are attached to newly created
     * rows.
     */
    ItemActionListener listener;
    private ForumStatus forumStatus;
    /**
     * Created lazily by the first clearItems call and then kept for the adapter's lifetime.
     */
    private ForumAdManager adManager;
    private SubforumRowBinder subforumBinder;
    /**
     * Read only when the ad manager is first built in clearItems, so it must be set before that
     * first call to affect the ads.
     */
    private Subforum subforum;

    /**
     * Sets the subforum used for the ads of this list.
     *
     * @param sf The subforum.
     */
    public final void setSubforum(Subforum sf) {
        // Only takes effect if it is called before the first clearItems, because the ad manager is
        // built once with the subforum held at that moment.
        this.subforum = sf;
    }

    /**
     * Method to set the current ForumStatus.
     *
     * @param fs The forum status.
     */
    public final void setForumStatus(ForumStatus fs) {
        // Read at bind time, so rows bound afterwards use the new status for unread icons and
        // topic cards. An ad manager that already exists keeps the status it was built with.
        this.forumStatus = fs;
    }

    @Override
    public final void removeItem(Object object) {
        // The contains check means an absent object causes no refresh. Only a single matching
        // element is removed.
        if (getItems().contains(object)) {
            getItems().remove(object);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the RecyclerView, so the caller refreshes the view after refilling the
     * items. The ad counter is reset to 0 together with the ads.
     */
    public final void clearItems() {
        getItems().clear();
        if (this.adManager == null) {
            this.adManager =
                    new ForumAdManager(this.activity, this.forumStatus, this.subforum, null, "topic_list");
        }
        this.adManager.clearAds();
        this.adIndex = 0;
    }

    // 0/1: topic card (1 with image), 2: subforum, 3: sticky/announcement, 5: section title
    @Override
    public final int getItemViewType(int position) {
        Object item = getItems().get(position);
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            if (topic.isAnn() || topic.isSticked()) {
                return 3;
            }
            if (ThemeSettings.isShowImage(this.activity) && topic.getTopicImgUrl() != null && !topic.getTopicImgUrl().equals("")) {
                return 1;
            }
            return 0;
        } else if (item instanceof Subforum) {
            return 2;
        } else {
            // Strings other than the three markers, and any other object, get the base class's
            // view type.
            if ((item instanceof String) && (SECTION_ANNOUNCE.equals(item) || SECTION_FORUMS.equals(item) || SECTION_TOPICS.equals(item))) {
                return 5;
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * The card binder is handed the same item list returned by getItems() and this adapter as its
     * change listener. The inflater is taken from the activity's system service.
     */
    public TopicForumListAdapter(Activity activity, ItemActionListener listener, ForumStatus fs) {
        super(activity);
        this.forumStatus = fs;
        this.listener = listener;
        this.activity = activity;
        this.cardBinder = new TopicCardBinder(this.activity, getItems(), fs, this);
        this.subforumBinder = new SubforumRowBinder(this.activity);
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return getItems().size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        final View view;
        if (3 == viewType) {
            view = this.inflater.inflate(R.layout.stick_ann_lis_item, parent, false);
            holder = new TopicViewHolder(view);
            attachClickListeners(view, holder);
        } else if (viewType == 0) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.discussioncard_layout, parent, false);
            holder = new TopicCardHolder(view, this.cardBinder);
            attachClickListeners(view, holder);
        } else if (1 == viewType) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.discussioncard_layout, parent, false);
            holder = new TopicCardHolder(view, this.cardBinder);
            attachClickListeners(view, holder);
        } else if (2 == viewType) {
            view = this.inflater.inflate(R.layout.subforum_itemview, parent, false);
            holder = new SubforumViewHolder(view);
            attachClickListeners(view, holder);
        } else if (5 == viewType) {
            view = this.inflater.inflate(R.layout.sectiontitle_item, parent, false);
            holder = new SectionViewHolder(view);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    /**
     * Always false for forums where isBB() is true. Otherwise the ForumStatus is asked about this
     * subforum's id.
     */
    private static boolean hasNewPosts(Subforum forum, ForumStatus fs) {
        return !fs.isBB() && fs.checkNewPost(forum.getSubforumId());
    }

    /**
     * The position is read when the tap happens, not captured at creation, so rows shifted by
     * removeItem report their current index. A tap is dropped when the holder has no adapter
     * position. Nothing is attached if the listener was null when the row was created.
     */
    private void attachClickListeners(View view, final RecyclerView.ViewHolder holder) {
        if (view != null && listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(pos);
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(pos);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Object topicItem;
        int itemViewType = getItemViewType(position);
        Object section;
        if (3 == itemViewType) {
            TopicViewHolder topicHolder = (TopicViewHolder) holder;
            Topic topic = (Topic) getItems().get(position);
            // The announcement flag wins over the sticky flag. The unread flag then picks one of
            // two icons in each group, giving four icons in all.
            if (topic.isAnn()) {
                if (topic.getNewPost()) {
                    topicHolder.typeIcon.setImageResource(R.drawable.announcement_unread_tip);
                } else {
                    topicHolder.typeIcon.setImageResource(R.drawable.announcement_tip);
                }
            } else if (topic.getNewPost()) {
                topicHolder.typeIcon.setImageResource(R.drawable.stickies_unread_tip);
            } else {
                topicHolder.typeIcon.setImageResource(R.drawable.stickies_tip);
            }
            // The divider shows only when the next item is also a Topic. For example, a sticky
            // followed by the SECTION_TOPICS marker, or the last row in the list, gets no divider.
            Object nextItem = position == getItems().size() + -1 ? null : getItems().get(position + 1);
            if (nextItem != null && (nextItem instanceof Topic)) {
                topicHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                topicHolder.bottomDivider.setVisibility(View.GONE);
            }
            topicHolder.title.setText(topic.getTitle());
            topicHolder.title.setTitleState(topic.isDeleted(), topic.getNewPost());
            // A non-zero timestamp is preferred. Otherwise the last-reply time string is parsed.
            // If that string is null or empty, the time text is left blank.
            if (topic.getTimeStamp() != 0) {
                topicHolder.time.setText(DateFormatSettings.useAbsoluteDate(this.activity)
                        ? StringUtil.formatAbsoluteTime(this.activity, topic.getTimeStamp())
                        : StringUtil.formatRelativeTime(this.activity, topic.getTimeStamp()));
            } else if (topic.getLastReplyTime() == null || topic.getLastReplyTime().equals("")) {
                topicHolder.time.setText("");
            } else {
                topicHolder.time.setText(DateFormatSettings.useAbsoluteDate(this.activity)
                        ? StringUtil.formatAbsoluteTime(this.activity, StringUtil.parseTimestamp(topic.getLastReplyTime()))
                        : StringUtil.formatRelativeTime(this.activity, StringUtil.parseTimestamp(topic.getLastReplyTime())));
            }

            // When both author fields are empty, the last poster's display name is used, falling
            // back to the last poster's name. Otherwise the author's display name is preferred
            // over the author name. For example, an empty display name with author name "bob"
            // shows "bob".
            String username = StringUtil.isEmpty(topic.getAuthorName()) && StringUtil.isEmpty(topic.getAuthorDisplayName()) ? !StringUtil.isEmpty(topic.getLastPosterDisplayName()) ? topic.getLastPosterDisplayName() : topic.getLastPosterName() : !StringUtil.isEmpty(topic.getAuthorDisplayName()) ? topic.getAuthorDisplayName() : topic.getAuthorName();
            topicHolder.username.setText(username);
            // The separator image is hidden when there is no time text, so it never appears beside
            // a blank field.
            if (StringUtil.isEmpty(topicHolder.time.getText().toString())) {
                topicHolder.viewPoint.setVisibility(View.GONE);
            } else {
                topicHolder.viewPoint.setVisibility(View.VISIBLE);
                topicHolder.viewPoint.setImageResource(ThemeUtil.getDrawableId(this.activity, R.drawable.topic_point, R.drawable.topic_point_dark));
            }
            // The same colour rule applies to both the time and the username text.
            applyTitleColor(topicHolder.time, topic);
            applyTitleColor(topicHolder.username, topic);
        } else if (itemViewType == 0) {
            topicItem = getItems().get(position);
            Topic topic = (Topic) topicItem;
            // The flags are set on the Topic object held in the item list itself, before it is
            // passed to the shared card binder. Type 1 below runs the same steps.
            topic.setSubforumEvent(true);
            topic.setSubForumCard(true);
            this.cardBinder.bind((TopicCardHolder) holder, topic, this.forumStatus);
        } else if (1 == itemViewType) {
            topicItem = getItems().get(position);
            Topic topic = (Topic) topicItem;
            topic.setSubforumEvent(true);
            topic.setSubForumCard(true);
            this.cardBinder.bind((TopicCardHolder) holder, topic, this.forumStatus);
        } else if (2 == itemViewType) {
            Subforum item = (Subforum) getItems().get(position);
            SubforumViewHolder subforumHolder = (SubforumViewHolder) holder;
            ForumStatus fs = this.forumStatus;
            subforumHolder.name.setText(item.getName());
            // Rows without a description get 17dp of top and bottom padding instead of 12dp.
            if (StringUtil.isEmpty(item.getDescription())) {
                subforumHolder.itemLayout.setPadding(0, StringUtil.dpToPx(this.activity, 17.0f), 0, StringUtil.dpToPx(this.activity, 17.0f));
                subforumHolder.description.setVisibility(View.GONE);
            } else {
                subforumHolder.itemLayout.setPadding(0, StringUtil.dpToPx(this.activity, 12.0f), 0, StringUtil.dpToPx(this.activity, 12.0f));
                subforumHolder.description.setVisibility(View.VISIBLE);
                subforumHolder.description.setText(item.getDescription());
            }
            // The icon is chosen in priority order: a subforum with a URL gets the web icon, then
            // a followed subforum, then a plain one. The last two each have an unread variant
            // decided by hasNewPosts.
            if (!StringUtil.isEmpty(item.getUrl())) {
                subforumHolder.icon.setImageResource(R.drawable.web_subforum);
            } else if (item.isSubscribe()) {
                if (hasNewPosts(item, fs)) {
                    subforumHolder.icon.setImageResource(R.drawable.following_subforum_unread);
                } else {
                    subforumHolder.icon.setImageResource(R.drawable.following_subforum);
                }
            } else if (hasNewPosts(item, fs)) {
                subforumHolder.icon.setImageResource(R.drawable.subforums_unread);
            } else {
                subforumHolder.icon.setImageResource(R.drawable.subforums);
            }
        } else {
            if (5 == itemViewType) {
                SectionViewHolder sectionTitleHolder = (SectionViewHolder) holder;
                section = (String) getItems().get(position);
                // Any marker other than the forums and announcement markers falls through to the
                // topics title.
                String title = SECTION_FORUMS.equals(section) ? this.activity.getString(R.string.forums) : SECTION_ANNOUNCE.equals(section) ? this.activity.getString(R.string.announcements_and_sticks) : this.activity.getString(R.string.topics);
                sectionTitleHolder.title.setText(title);
            }
        }

        // Runs for every view type after the type-specific binding above, including types this
        // class leaves to the base class.
        super.onBindViewHolder(holder, position);
    }

    /**
     * The first colour pair is used when the topic has new posts or when the mark-read setting is
     * off. The second pair is used only for read topics with that setting on.
     * ThemeUtil.getDrawableId picks one id from each pair.
     */
    private void applyTitleColor(TextView timeText, Topic topic) {
        if (topic.getNewPost() || !(ReadTopicSettings.isMarkReadTopics(this.activity))) {
            timeText.setTextColor(
                this.activity.getResources().getColor(ThemeUtil.getDrawableId(this.activity, R.color.text_gray_88, R.color.text_gray_cc)));
        } else {
            timeText.setTextColor(
                this.activity.getResources().getColor(ThemeUtil.getDrawableId(this.activity, R.color.text_gray_a8, R.color.text_gray_7b)));
        }
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }
}
