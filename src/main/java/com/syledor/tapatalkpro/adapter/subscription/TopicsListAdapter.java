/*
 * Backs a RecyclerView for the home topic tabs named by UNREAD_TAB, LATEST_TAB and
 * PARTICIPATED_TAB. allTopics and unreadTopics hold every loaded topic and the subset with new
 * posts, and the shown list from getItems is built from one of them, with ad controllers placed by
 * addItems. addTopics appends a page, setUnreadOnly rebuilds the shown list from the stored lists,
 * and removeItem takes a topic out of all three. Topic rows use view type 0 and are bound by
 * TopicCardBinder, and other row types go to the superclass. setTabType has to be called before
 * addTopics, removeItem or binding, since each of these calls tabType.equals.
 */
package com.syledor.tapatalkpro.adapter.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ads.ForumAdController;
import com.syledor.tapatalkpro.ads.ForumAdManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TopicCardBinder;
import com.syledor.tapatalkpro.view.TopicCardHolder;
import com.syledor.tools.DataChangeListener;

import java.util.ArrayList;

public final class TopicsListAdapter extends FeedListAdapter implements DataChangeListener {
    /**
     * Tab names that tabType is compared with.
     */
    public static String UNREAD_TAB = "unread";
    public static String LATEST_TAB = "latest";
    public static String PARTICIPATED_TAB = "participated";
    private ForumAdManager adManager;
    private SlidingMenuActivity activity;
    private String tabType = null;
    public int selectedPosition = -1;
    private boolean unreadOnly = false;
    private String filterText = "";
    private int page = 0;
    private ForumStatus forumStatus;
    private ArrayList<Object> pendingItems = new ArrayList <Object>();
    /**
     * Kept even while only unread topics are shown, so setUnreadOnly(false) can show them all
     * again.
     */
    public ArrayList <Object> allTopics;
    public ArrayList <Object> unreadTopics;
    private TopicCardBinder topicCardBinder;
    TopicsAdapterHost itemClickListener;

    public TopicsListAdapter(SlidingMenuActivity activity, ForumStatus forumStatus) {
        super(activity);
        this.activity = activity;
        this.forumStatus = forumStatus;
        allTopics = new ArrayList<Object>();
        unreadTopics = new ArrayList<Object>();
        // The binder is given the shown list itself.
        topicCardBinder = new TopicCardBinder(activity, getItems(), forumStatus, this);
    }

    /**
     * Created on first use, for the "topic_list" placement.
     */
    private ForumAdManager getAdManager() {
        if(adManager == null) {
            adManager = new ForumAdManager(activity, forumStatus, "topic_list");
        }
        return adManager;
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    public void setItemClickListener(TopicsAdapterHost itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void removeItem(Object object) {
        // tabType must be set through setTabType first. A null tab throws here. Removal only
        // happens on the unread tab or on isSMF forums.
        if(tabType.equals(UNREAD_TAB) || (forumStatus != null && forumStatus.isSMF())) {
            if (object instanceof Topic) {

                // Removed from both stored lists so a later setUnreadOnly rebuild does not bring
                // the topic back.
                if(allTopics != null && allTopics.contains(object)) {
                    allTopics.remove(object);
                }
                unreadTopics.remove(object);

                // The list is notified only when the shown list held the topic, and an empty
                // result switches to the empty-tab view.
                if(this.getItems().contains(object)) {
                    this.getItems().remove(object);

                    if(this.getItems().size() == 0 ) {
                        setEmptyTab("page_topic_tab");
                    }
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * Example: results [A new, B, C new] add A, B, C to allTopics and A, C to unreadTopics, and
     * show either A, B, C or only A, C.
     */
    public void addTopics(ArrayList<Topic> results) {
        ArrayList<Object> unreadOnlyList = new ArrayList<Object>();
        ArrayList<Object> finalList = new ArrayList<Object>();

        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                Topic topic = (Topic) results.get(i);
                // Every tab collects its unread topics for the unread-only view.
                if(results.get(i).getNewPost()) {
                        unreadOnlyList.add(topic);
                }
                finalList.add(topic);
            }
        }

        allTopics.addAll(finalList);
        unreadTopics.addAll(unreadOnlyList);

        // On the participated tab the unread-only preference is read again for this forum with
        // each page; other tabs keep the value from setUnreadOnly.
        if(forumStatus != null  && tabType.equals(PARTICIPATED_TAB)) {
            unreadOnly = PrefsUtil.isShowUnreadOnly(activity, forumStatus.getForumId());
        }

        if(unreadOnly) {
            addItems(unreadOnlyList);
        } else {
            addItems(finalList);
        }

        // The loading row is removed before the list is notified.
        removeLoading();
        notifyDataSetChanged();

    }

    public void setUnreadOnly(boolean result) {
        this.unreadOnly = result;
        ArrayList<Object> list = new ArrayList<Object>();

        if(result) {
            // The clone is a separate list, so ads added later by addItems do not end up in
            // unreadTopics or allTopics.
            list = (ArrayList<Object>) unreadTopics.clone();
        } else  {
            list = (ArrayList<Object>) allTopics.clone();
        }

        // Passing true clears only the shown rows and ads and leaves the stored lists intact for
        // the rebuild.
        clearItems(true);
        addItems(list);

        // An empty result shows the empty tab; otherwise a "nodata_view" entry, if present, is
        // taken out.
        if(StringUtil.isEmpty(list)) {
            setEmptyTab("page_topic_tab");
        } else {
            if(this.getItems().contains("nodata_view")) {
                this.getItems().remove("nodata_view");
            }
        }

    }
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void addItems(ArrayList<Object> list) {

        // Ads go at indexes starting from getAdCount() * 12 + 1 and then every 12, and the size
        // check runs again after each insert. Example: no ads and 25 topics put ads at 1, 13 and
        // 25, so one topic comes before the first ad and 11 between ads.
        getItems().addAll(list);

        // insert an ad after every 11 topics
        for(int index = getAdManager().getAdCount() * 12 + 1;
            index <= getItems().size(); index += 12)
        {
            ForumAdController adsView = getAdManager().createAd("inside");
            // Each new ad is marked shown as soon as it is inserted.
            adsView.shown = true;
            getItems().add(index, adsView);
        }
    }

    /**
     * true clears only the shown rows and ads; false also empties both stored topic lists for a
     * full reset.
     */
    public void clearItems(boolean unreadOnly) {
        getItems().clear();
        getAdManager().clearAds();

        if(!unreadOnly) {
            allTopics.clear();
            unreadTopics.clear();
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Topics are type 0, so the superclass's types for other rows must not use 0.
        return  getItem(position) instanceof Topic ? 0 : super.getItemViewType(position);
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0) {
            TopicCardHolder topicHolder = (TopicCardHolder) holder;
            Topic topic = (Topic) getItems().get(position);
            topic.setHomeCard(true);
            // Topics on the unread tab get the "Unread" event name, and the unread-tab flag is set
            // to true or false on every bind.
            if(tabType.equals(UNREAD_TAB)) {
                topic.setTrackEventName("Unread");
            }

            if(tabType.equals(UNREAD_TAB)) {
                topic.setHomeUnreadTab(true);
            } else {
                topic.setHomeUnreadTab(false);
            }

            topicCardBinder.bind(topicHolder, topic, forumStatus);
        }

        // Called for every row, topic rows included, after the topic binding above.
        super.onBindViewHolder(holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        RecyclerView.ViewHolder holder = null;

        if (type == 0) {
            final TopicCardHolder topicCardHolder = new TopicCardHolder(
                    LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, viewGroup, false), topicCardBinder);
            holder = topicCardHolder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        // The position is read at click time because rows may have moved since
                        // binding; NO_POSITION, returned while no position is known, is ignored.
                        int position = topicCardHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;

                        getItemViewType(position);
                        itemClickListener.onItemClick(position);
                    }

                }
            });

            return holder;
        }
        // Any type other than 0 gets its holder from the superclass.
        holder = super.onCreateViewHolder(viewGroup, type);
        return holder;
    }
}
