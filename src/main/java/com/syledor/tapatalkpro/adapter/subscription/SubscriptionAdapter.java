/*
 * Shows a user's subscribed subforums and topics in one RecyclerView list, each group under its
 * own section title row. setData stores the two lists, and rebuildItems flattens them into the
 * inherited item list as a tag string followed by beans; it must run after setData and after each
 * removal for the shown list to change. getItemViewType maps every flattened entry to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it through the
 * subforum or topic binder. Taps and long presses on subforum and topic rows go to the
 * ItemActionListener given to setListener.
 */
package com.syledor.tapatalkpro.adapter.subscription;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.SubforumRowBinder;
import com.syledor.tapatalkpro.view.SubforumViewHolder;
import com.syledor.tapatalkpro.view.TopicCardBinder;
import com.syledor.tapatalkpro.view.TopicCardHolder;
import com.syledor.tools.DataChangeListener;

import java.util.ArrayList;
import java.util.Objects;

public final class SubscriptionAdapter extends FeedListAdapter implements DataChangeListener {
    /**
     * Receives clicks from subforum and topic rows; while null, clicks are ignored.
     */
    ItemActionListener listener;
    public static int TYPE_SUBFORUM = 0;
    public static int TYPE_TOPIC = 1;
    public static int TYPE_SECTION = 2;
    /**
     * These tag strings are stored in the item list in place of section title rows, and
     * getItemViewType recognises them with equals.
     */
    public static String SUBFORUM_SECTION_TAG = "sectiontitle_subforum";
    public static String TOPIC_SECTION_TAG = "sectiontitle_topic";
    private TopicCardBinder topicCardBinder;
    private ForumStatus forumStatus;
    private Activity activity;
    private SubforumRowBinder subforumBinder;
    /**
     * Backing lists for the two groups; null until setData runs, which replaces null input with
     * empty lists.
     */
    private ArrayList<Subforum> subforums;
    private ArrayList<Topic> topics;

    public SubscriptionAdapter(Activity activity, ForumStatus forumStatus) {
        super(activity);
        this.activity = activity;
        this.forumStatus = forumStatus;
        // The topic binder gets the inherited item list and this adapter as its
        // DataChangeListener, so its callbacks reach onDataChanged.
        topicCardBinder = new TopicCardBinder(this.activity, getItems(), forumStatus, this);
        subforumBinder = new SubforumRowBinder(this.activity);
    }

    /**
     * Both listeners are set again on every bind, so a recycled row reports the item it shows now
     * rather than the one it showed before.
     */
    private void bindItemListeners(RecyclerView.ViewHolder holder, final Object item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(item);
                }

                // Returning true consumes the long press, so no click follows after release.
                return true;
            }
        });
    }

    @Override
    public final Object getItem(int position) {
        // Positions index the flattened list, which also holds the section tag strings.
        return getItems().get(position);
    }

    public final void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void removeItem(Object item) {
        // Removes the item from its backing list, then rebuilds the flat list. setData must have
        // run first, because the backing lists are dereferenced here. Items of any other type only
        // cause a rebuild.
        if (item instanceof Subforum) {
            Subforum subforum = (Subforum) item;
            subforums.remove(subforum);
        }

        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            topics.remove(topic);
        }

        rebuildItems();
    }

    /**
     * Only stores the lists; the visible rows stay the same until rebuildItems is called.
     */
    public final void setData(ArrayList<Subforum> subforums, ArrayList<Topic> topics) {
        this.subforums = subforums;
        this.topics = topics;
        if (this.subforums == null) {
            this.subforums = new ArrayList<>();
        }

        if (this.topics == null) {
            this.topics = new ArrayList<>();
        }

    }

    // Each non-empty group is preceded by its section title tag
    public final void rebuildItems() {
        getItems().clear();
        // Example: two subforums and one topic give [subforum tag, S1, S2, topic tag, T1].
        if (!StringUtil.isEmpty(subforums)) {
            getItems().add(SUBFORUM_SECTION_TAG);
            getItems().addAll(subforums);
        }

        if (!StringUtil.isEmpty(topics)) {
            getItems().add(TOPIC_SECTION_TAG);
            getItems().addAll(topics);
        }

        // With both groups empty there are no rows, so the subscription empty tab is requested
        // from the base adapter.
        if (StringUtil.isEmpty(subforums) && StringUtil.isEmpty(topics)) {
            setEmptyTab("forum_subscribe_tab");
        }

        notifyDataSetChanged();
    }

    public final ArrayList<Topic> getTopics() {
        return topics;
    }

    @Override
    public final int getItemViewType(int i) {
        Object itemInPosition = getItem(i);
        // Beans are checked before strings: a Subforum gives 0, a Topic 1, either tag string 2.
        // Any other entry, including other strings, falls back to the base adapter's type.
        return (itemInPosition instanceof Subforum) ? TYPE_SUBFORUM : (itemInPosition instanceof Topic ? TYPE_TOPIC : ((itemInPosition instanceof String) && (SUBFORUM_SECTION_TAG.equals(itemInPosition) || TOPIC_SECTION_TAG.equals(itemInPosition)) ? TYPE_SECTION : super.getItemViewType(i)));
    }

    @Override
    public final void onDataChanged() {
        // Redraws every row, since the callback carries no position.
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (TYPE_SUBFORUM == itemViewType) {
            SubforumViewHolder subforumHolder = (SubforumViewHolder) holder;
            final Subforum subforum = (Subforum) getItem(position);
            // The subforum binder is shared by all rows, so the subscribed flag is set again
            // before each bind.
            subforumBinder.setSubscribed(true);
            subforumBinder.bindSubforum(subforumHolder, forumStatus, subforum);
            bindItemListeners(subforumHolder, subforum);
        } else if (TYPE_TOPIC == itemViewType) {
            TopicCardHolder topicHolder = (TopicCardHolder) holder;
            final Topic topic = (Topic) getItem(position);
            // These flags are written onto the Topic bean each time it is bound, before the card
            // binder is called.
            topic.setSubscribe(true);
            topic.setHomeCard(true);
            topic.setTrackEventName("Subscribed");
            topic.setHomeSubscribeTab(true);
            // Position among topics, counting from 1: the rows after the topics' title row.
            topic.setCardPosition(position - getItems().indexOf(TOPIC_SECTION_TAG));
            topic.setForumFeedTopic(true);
            topicCardBinder.bind(topicHolder, topic, forumStatus);
            bindItemListeners(topicHolder, topic);
            Log.e("devtag", "show card ended");
        } else if (TYPE_SECTION == itemViewType) {
            SectionTitleViewHolder sectionHolder = (SectionTitleViewHolder) holder;
            String s = (String) getItem(position);
            // Only the two tag strings reach this branch, so anything other than the subforum tag
            // is the topic tag.
            if (SUBFORUM_SECTION_TAG.equals(s)) {
                sectionHolder.titleView.setText(activity.getString(R.string.forums));
            } else {
                sectionHolder.titleView.setText(activity.getString(R.string.topics));
            }
        }

        // The base adapter's bind runs last for every row type, including its own fallback types.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_SUBFORUM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.subforum_itemview, group, false);
            // requireNonNull throws a NullPointerException if the subforum binder is missing.
            holder = new SubforumViewHolder(Objects.requireNonNull(subforumBinder), view);
        } else if (viewType == TYPE_TOPIC) {
            View view = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, group, false);
            holder = new TopicCardHolder(view, topicCardBinder);
        } else if (viewType == TYPE_SECTION) {
            View view = LayoutInflater.from(activity).inflate(R.layout.sectiontitle_item, group, false);
            // Section rows get no click listeners; only their title text is set when bound.
            holder = new SectionTitleViewHolder(this, view);
        } else {
            // Types from the base getItemViewType fallback are created by FeedListAdapter.
            holder = super.onCreateViewHolder(group, viewType);
        }

        return holder;
    }
}
