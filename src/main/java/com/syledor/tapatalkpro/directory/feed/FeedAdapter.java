/*
 * Feeds a RecyclerView with a mixed list of topic, blog, follow and liked-photo cards,
 * recommendation panels, marker strings and ads. getItemViewType maps each entry to a numeric
 * type, onCreateViewHolder inflates that type's layout and attaches a CardClickListener, and
 * onBindViewHolder passes the row to FeedCardAdapter or TopicCardBinder and then to the base
 * class. Side lists such as recommended users, tags, subforums, blog items, trending entries and
 * chat-room users go through CacheUtil in the save and load methods, and panel cards read them at
 * bind time. With caching on, refreshAndCache stores the content cards and loadFromCache restores
 * them without writing them back.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ads.ForumAdController;
import com.syledor.tapatalkpro.ads.ForumAdManager;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.CacheUtil;
import com.syledor.tapatalkpro.directory.search.TrendingCardHolder;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.util.CacheUtil;
import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TopicCardBinder;
import com.syledor.tapatalkpro.view.TopicCardHolder;
import com.syledor.tools.DataChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class FeedAdapter extends FeedListAdapter implements DataChangeListener {
   private Activity activity;
   /**
    * Set by loadFromCache so that the next refreshAndCache skips the write; refreshAndCache clears
    * it again on every call.
    */
   public boolean loadingFromCache;
   public boolean showHeader;
   private String profileInfoText = "";
   private boolean isLoading = false;
   /**
    * Package-private so CardClickListener can read it at tap time; while it is null, taps on cards
    * are ignored.
    */
   OnItemClickCallback itemClickListener;
   /**
    * Passed to the trending and new-articles cards at bind time; binding a people card resets it
    * to false.
    */
   private boolean recommendLoaded;
   public boolean isDirty;
   /**
    * Filled by setForums and saveRecommendForums; findForum does not look here, it searches the
    * forums list.
    */
   private ArrayList<TapatalkForum> recommendForums;
   /**
    * Searched by findForum to attach a forum to blog items and topics that arrive without one;
    * callers fill it through getForums.
    */
   private ArrayList<TapatalkForum> forums;
   private ArrayList<BlogListItem> blogItems;
   private boolean cacheEnabled = false;
   private ForumStatus forumStatus;
   private boolean dataLoaded = false;
   /**
    * Fixed in the constructor: a shared key without a forumStatus, and a key that depends on the
    * forum id with one.
    */
   private String cacheKey;
   private FeedCardAdapter cardViewHolderFactory;
   /**
    * Reused buffer for the card subset written to the cache; it is cleared rather than reallocated
    * on each save.
    */
   private ArrayList cachedFeedItems;
   /**
    * Chooses the cache-key scope in buildCacheKey and which home or user flags are set on topics
    * and blog items during binding.
    */
   private boolean homeMode = false;
   private ForumAdManager adManager;
   /**
    * Index of the most recent ad in the item list; 0 means no ad has been placed, because the
    * first ad always goes at index 1 or later. clearItems resets it.
    */
   private int adInsertPosition = 0;
   private TopicCardBinder topicCardBinder;
   private ArrayList<InterestTag> interestTags;
   private ArrayList<Subforum> subforums;
   private ArrayList<Object> feedItems;
   private ArrayList<UserBean> users;
   /**
    * Forwarded unchanged to bindChatRoomCard when a chat-room card binds.
    */
   private int chatRoomType;
   private ArrayList<UserBean> chatRoomUsers;

   /**
    * Builds a feed with no forum, so the cache key is the shared one and findForum searches the
    * loaded forums.
    */
   public FeedAdapter(Activity activity) {
      this(activity, (ForumStatus)null);
   }

   public FeedAdapter(Activity activity, ForumStatus forumStatus) {
      super(activity);
      this.activity = activity;
      this.forumStatus = forumStatus;
      // Both binders receive the adapter's item list and the adapter itself; they are created once
      // here and shared by every holder that onCreateViewHolder builds.
      this.topicCardBinder = new TopicCardBinder(this.activity, this.getItems(), this);
      this.cardViewHolderFactory = new FeedCardAdapter(this.activity, this.getItems(), this);
      if(this.forumStatus != null) {
         this.cardViewHolderFactory.setForumStatus(this.forumStatus);
      }

      // Without a forum, getCacheKey gives one key for the whole feed; with a forum, its id is
      // passed to getForumCacheKey so the key depends on the forum.
      if(this.forumStatus == null) {
         this.cacheKey = CacheUtil.getCacheKey(this.activity, "feedlist_topic_data_cache_key641");
      } else {
         this.cacheKey = CacheUtil.getForumCacheKey(this.activity, "feedlist_topic_data_cache_key641", String.valueOf(this.forumStatus.getId()));
      }

   }

   /**
    * This and the other lazy getters create their list on first use, so they never return null.
    */
   private ArrayList<UserBean> getChatRoomUsers() {
      if(this.chatRoomUsers == null) {
         this.chatRoomUsers = new ArrayList();
      }

      return this.chatRoomUsers;
   }

   /**
    * Created on first use for the "topic_list" placement with ads switched on; clearItems clears
    * its ads but keeps this same instance.
    */
   private ForumAdManager getAdManager() {
      if(this.adManager == null) {
         this.adManager = new ForumAdManager(this.activity, this.forumStatus, "topic_list");
         this.adManager.setAdsDisabled(false);
      }

      return this.adManager;
   }

   /**
    * Decides which entries are written to and read back from the feed cache: blog items, liked
    * photos, followed forums and every Topic, panel topics included. Marker strings, ads and
    * FeedRecommendDataModel entries are dropped.
    */
   private static boolean isCardItem(Object item) {
      return item instanceof BlogListItem || item instanceof LikePhotoInfoBean || item instanceof FeedFollowForumBean || item instanceof Topic;
   }

   /**
    * In home mode the key is scoped to the forum id and stays empty when there is no forumStatus;
    * otherwise the shared key is used. Example: in home mode with forum id 42, "42" is passed to
    * getForumCacheKey.
    */
   private String buildCacheKey(String key) {
      String cacheKey = "";
      if(this.homeMode) {
         if(this.forumStatus != null) {
            cacheKey = CacheUtil.getForumCacheKey(this.activity, key, String.valueOf(this.forumStatus.getId()));
         }
      } else {
         cacheKey = CacheUtil.getCacheKey(this.activity, key);
      }

      return cacheKey;
   }

   /**
    * A null or empty list leaves the previous users in place, so an empty fetch does not blank the
    * panel; a non-empty list also marks data as loaded.
    */
   private void replaceUsers(ArrayList<UserBean> list) {
      if(list != null && list.size() != 0) {
         this.dataLoaded = true;
         this.getUsers().clear();
         this.getUsers().addAll(list);
      }

   }

   private void replaceFeedItems(ArrayList<Object> list) {
      if(list != null && list.size() != 0) {
         this.getFeedItems().clear();
         this.getFeedItems().addAll(list);
      }

   }

   private void replaceInterestTags(ArrayList<InterestTag> list) {
      if(list != null && list.size() != 0) {
         this.getInterestTags().clear();
         this.getInterestTags().addAll(list);
      }

   }

   private void replaceSubforums(ArrayList<Subforum> list) {
      if(!StringUtil.isEmpty(list)) {
         this.getSubforums().clear();
         this.getSubforums().addAll(list);
      }

   }

   private void replaceBlogItems(ArrayList<BlogListItem> list) {
      if(!StringUtil.isEmpty(list)) {
         this.getBlogItems().clear();
         this.getBlogItems().addAll(list);
      }

   }

   private void replaceChatRoomUsers(ArrayList<UserBean> list) {
      if(!StringUtil.isEmpty(list)) {
         this.getChatRoomUsers().clear();
         this.getChatRoomUsers().addAll(list);
      }

   }

   /**
    * Fills recommendForums, not the forums list that findForum searches; null or empty input is
    * ignored.
    */
   public final void setForums(ArrayList<TapatalkForum> list) {
      if(list != null && list.size() != 0) {
         this.dataLoaded = true;
         this.getRecommendForums().clear();
         this.getRecommendForums().addAll(list);
      }

   }

   private ArrayList<TapatalkForum> getRecommendForums() {
      if(this.recommendForums == null) {
         this.recommendForums = new ArrayList();
      }

      return this.recommendForums;
   }

   private ArrayList<UserBean> getUsers() {
      if(this.users == null) {
         this.users = new ArrayList();
      }

      return this.users;
   }

   /**
    * Read by the new-articles card (type 23).
    */
   private ArrayList<BlogListItem> getBlogItems() {
      if(this.blogItems == null) {
         this.blogItems = new ArrayList();
      }

      return this.blogItems;
   }

   /**
    * With no forumStatus, this looks through the loaded forums by id string and falls back to
    * the followed-forum store when none matches. With a forumStatus, the id is ignored and the adapter's own
    * forum is returned.
    */
   public final TapatalkForum findForum(String forumId) {
      TapatalkForum forum;
      if(this.forumStatus == null) {
         Iterator<TapatalkForum> iterator = this.getForums().iterator();

         // The do-while takes the next forum and stops at the first one whose id, as a string,
         // equals forumId; running out of forums falls back to FollowChecker.
         do {
            if(!iterator.hasNext()) {
               forum = (new FollowChecker()).getForum(this.activity, forumId);
               return forum;
            }

            forum = iterator.next();
         } while(!String.valueOf(forum.getId()).equals(forumId));
      } else {
         forum = this.forumStatus.tapatalkForum;
      }

      return forum;
   }

   /** Picks the confirm card's variant: "registration", "confirm_email" or "confirm_profile". */
   public final void setProfileInfoText(String type) {
      this.profileInfoText = type;
   }

   /**
    * Every CardClickListener reads this at tap time, so replacing it also applies to holders that
    * already exist.
    */
   public final void setItemClickListener(OnItemClickCallback listener) {
      this.itemClickListener = listener;
   }

   /**
    * Sets dataLoaded to true whatever value is passed.
    */
   public final void markDataLoaded(boolean loaded) {
      this.dataLoaded = true;
   }

   /**
    * Removes the first equal entry. If the list ends up empty, the "nodata_view_card" marker is
    * added so the view shows the empty-screen card (type 12) instead of nothing; refreshAndCache
    * then saves and redraws.
    */
   @Override
   public final void removeItem(Object item) {
      if(this.getItems().contains(item)) {
         this.getItems().remove(item);
      }

      if(this.getItems().size() == 0) {
         this.getItems().add("nodata_view_card");
      }

      this.refreshAndCache();
   }

   /**
    * Read by the explore card (type 20); filled by saveCategories and loadCategories.
    */
   public final ArrayList<InterestTag> getInterestTags() {
      if(this.interestTags == null) {
         this.interestTags = new ArrayList();
      }

      return this.interestTags;
   }

   /**
    * Read by the subforum recommendation card (type 21).
    */
   public final ArrayList<Subforum> getSubforums() {
      if(this.subforums == null) {
         this.subforums = new ArrayList();
      }

      return this.subforums;
   }

   /**
    * Holds the trending entries that the trend-tags card (type 19) binds; filled by
    * saveGoogleTrending and loadGoogleTrending.
    */
   public final ArrayList<Object> getFeedItems() {
      if(this.feedItems == null) {
         this.feedItems = new ArrayList();
      }

      return this.feedItems;
   }

   public final ArrayList<TapatalkForum> getForums() {
      if(this.forums == null) {
         this.forums = new ArrayList();
      }

      return this.forums;
   }

   /**
    * Appends the new entries, then inserts an ad after every run of 11 content cards, resuming
    * from the last ad so repeated calls keep the spacing. Example: 30 content topics added to an
    * empty list get ads at 1, 13 and 25, each followed by 11 topics; no fourth ad is placed
    * because the next slot lies past the end of the 33-entry list.
    */
   public final void addItemsWithAds(ArrayList<Object> list) {
      this.getItems().addAll(list);
      ForumAdManager ads = this.getAdManager();
      int adPosition;
      if(this.adInsertPosition == 0) {
         adPosition = 1;
      } else {
         adPosition = 1 + (this.adInsertPosition + 10);
      }

      // Rows that are not content cards do not count toward the gap between two ads
      while(adPosition <= this.getItems().size()) {
         // The scan restarts at the previous ad, which is not content itself. Each non-content row
         // it finds pushes the target one slot further, which widens the window being scanned; the
         // size check stops the scan once the target runs past the end.
         for(int index = this.adInsertPosition; adPosition <= this.getItems().size() && index < adPosition; ++index) {
            Object item = this.getItems().get(index);
            boolean isContent;
            if(!(item instanceof BlogListItem) && !(item instanceof LikePhotoInfoBean) && !(item instanceof FeedFollowForumBean)) {
               if(item instanceof Topic) {
                  String feedType = ((Topic)item).getFeedType();
                  // Panel topics with these feed types count as non-content here, even though
                  // isCardItem keeps them in the cache.
                  isContent = !"recommend_forums".equals(feedType) && !"trend_tags".equals(feedType)
                        && !"personalize_tapatalk".equals(feedType) && !"category".equals(feedType)
                        && !"people".equals(feedType);
               } else {
                  isContent = false;
               }
            } else {
               isContent = true;
            }

            if(!isContent) {
               ++adPosition;
            }
         }

         // A target pushed past the end by non-content rows places no ad, and the while condition
         // then ends the loop.
         if(adPosition <= this.getItems().size()) {
            ForumAdController ad = ads.createAd("inside");
            ad.shown = true;
            this.getItems().add(adPosition, ad);
            Log.d("6v", "addAd: newPos = " + adPosition);
            this.adInsertPosition = adPosition;
            // The next target is 11 past this ad; because the ad counts as non-content in the next
            // scan, 11 content cards end up between two ads.
            adPosition += 11;
         }
      }

   }

   public final void setHomeMode(boolean homeMode) {
      this.homeMode = homeMode;
   }

   /**
    * When caching is on and the list was not just restored from the cache, the card subset of the
    * items is saved under cacheKey. Any exception while saving is printed and swallowed, so the
    * redraw at the end still happens.
    */
   public final void refreshAndCache() {
      try {
         if(this.cacheEnabled) {
            // Items that were just restored from the cache are not written back
            if(!this.loadingFromCache) {
               if(this.cachedFeedItems != null) {
                  this.cachedFeedItems.clear();
               } else {
                  this.cachedFeedItems = new ArrayList();
               }

               Iterator iterator = this.getItems().iterator();

               while(iterator.hasNext()) {
                  Object item = iterator.next();
                  if(isCardItem(item)) {
                     this.cachedFeedItems.add(item);
                  }
               }

               CacheUtil.saveList(this.activity, this.cacheKey, this.cachedFeedItems);
            } else {
               this.loadingFromCache = false;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Cleared on every path, including when caching is off, so the skip lasts for one refresh
      // only.
      this.loadingFromCache = false;
      this.notifyDataSetChanged();
   }

   public final void refreshAll() {
      CommonUtil.refreshState();
      this.refreshFeed();
      this.notifyDataSetChanged();
   }

   /**
    * A negative position does nothing at all. A position past the end removes nothing, but it
    * still adds the empty marker if needed and refreshes.
    */
   public final void removeItemAt(int position) {
      if(position >= 0) {
         if(this.getItems().size() > position) {
            this.getItems().remove(position);
         }

         if(this.getItems().size() == 0) {
            this.getItems().add("nodata_view_card");
         }

         this.refreshAndCache();
      }

   }

   public final void setCacheEnabled(boolean enabled) {
      this.cacheEnabled = enabled;
   }

   /**
    * Resets the ad state along with the items so the next addItemsWithAds call places its first ad
    * at index 1; it does not notify the view.
    */
   public final void clearItems() {
      this.getItems().clear();
      this.getAdManager().clearAds();
      this.adInsertPosition = 0;
   }

   /**
    * Takes a view-type number and removes the marker string for that card: 14 and 15 are the types
    * getItemViewType gives "item_sing_in_card" and "item_get_app_card". Any other number does
    * nothing.
    */
   public final void addSpecialCard(int cardType) {
      switch(cardType) {
      case 14:
         this.removeItem("item_sing_in_card");
         return;
      case 15:
         this.removeItem("item_get_app_card");
         return;
      case 16:
         this.removeItem("item_customize_card");
         return;
      default:
      }
   }

   public final String getCacheKey() {
      return this.cacheKey;
   }

   public final void setChatRoomType(int chatRoomType) {
      this.chatRoomType = chatRoomType;
   }

   /**
    * Also hands the forums to setForums, which fills the list used for recommended forums.
    */
   public final void saveRecommendForums(ArrayList<TapatalkForum> list) {
      if(!StringUtil.isEmpty(list)) {
         CacheUtil.saveList(this.activity, this.buildCacheKey("feedlist_recommend_forum_data_cache_key641"), list);
         this.setForums(list);
      }

   }

   /**
    * This and the other save methods ignore an empty list. Otherwise they write it under a key
    * from buildCacheKey and then copy it into the in-memory list the panel reads, where the load
    * method using the same key can restore it.
    */
   public final void saveRecommendUsers(ArrayList<UserBean> list) {
      if(!StringUtil.isEmpty(list)) {
         CacheUtil.saveList(this.activity, this.buildCacheKey("feedlist_recommend_user_data_cache_key641"), list);
         this.replaceUsers(list);
      }

   }

   public final void setRecommendLoaded(boolean loaded) {
      this.recommendLoaded = loaded;
   }

   public final void saveGoogleTrending(ArrayList<Object> list) {
      if(!StringUtil.isEmpty(list)) {
         CacheUtil.saveList(this.activity, this.buildCacheKey("feedlist_google_trending_data_cache_key641"), list);
         this.replaceFeedItems(list);
      }

   }

   public final void saveBlogItems(ArrayList<BlogListItem> list) {
      if(!StringUtil.isEmpty(list)) {
         CacheUtil.saveList(this.activity, this.buildCacheKey("feedlist_recommend_bloglist_data_cache_key641"), list);
         this.replaceBlogItems(list);
      }

   }

   public final void saveCategories(ArrayList<InterestTag> list) {
      if(!StringUtil.isEmpty(list)) {
         CacheUtil.saveList(this.activity, this.buildCacheKey("feedlist_recommend_category_data_cache_key641"), list);
         this.replaceInterestTags(list);
      }

   }

   public final void saveSubforums(ArrayList<Subforum> list) {
      if(!StringUtil.isEmpty(list)) {
         CacheUtil.saveList(this.activity, this.buildCacheKey("feedlist_recommend_subforum_data_cache_key641"), list);
         this.replaceSubforums(list);
      }

   }

   public final void saveChatRoomUsers(ArrayList<UserBean> list) {
      if(!StringUtil.isEmpty(list)) {
         CacheUtil.saveList(this.activity, this.buildCacheKey("feedlist_chatroom_data_cache_key641"), list);
         this.replaceChatRoomUsers(list);
      }

   }

   /**
    * Restores the card subset saved under cacheKey and replaces the current items and ads with it.
    * loadingFromCache is set first so that refreshAndCache redraws without saving the same data
    * back. A missing or empty cache leaves the list and the view untouched.
    */
   public final void loadFromCache() {
      ArrayList cached = CacheUtil.loadList(this.activity, this.cacheKey);
      if(cached != null && cached.size() > 0) {
         ArrayList cards = new ArrayList();
         Iterator iterator = cached.iterator();

         while(iterator.hasNext()) {
            Object item = iterator.next();
            if(isCardItem(item)) {
               cards.add(item);
            }
         }

         this.loadingFromCache = true;
         this.clearItems();
         this.getItems().addAll(cards);
         this.refreshAndCache();
      }

   }

   @Override
   public final void onDataChanged() {
      // Called through DataChangeListener; saves the current cards when caching is on, then
      // redraws.
      this.refreshAndCache();
   }

   /**
    * After this call, taps on cards are ignored until a new listener is set.
    */
   public final void clearItemClickListener() {
      this.itemClickListener = null;
   }

   /**
    * Refreshes shared state through CommonUtil only; it neither changes the items nor notifies the
    * view.
    */
   public final void refreshFeed() {
      if(this.getItems() != null) {
         CommonUtil.refreshState();
      }

   }

   /**
    * Each load method reads the list saved under the same scoped key, and an empty result leaves
    * the panel's current list unchanged. Only the in-memory list changes, so redrawing is left to
    * the caller.
    */
   public final void loadGoogleTrending() {
      ArrayList list = CacheUtil.loadList(this.activity, this.buildCacheKey("feedlist_google_trending_data_cache_key641"));
      if(!StringUtil.isEmpty(list)) {
         this.replaceFeedItems(list);
      }

   }

   public final void loadCategories() {
      ArrayList list = CacheUtil.loadList(this.activity, this.buildCacheKey("feedlist_recommend_category_data_cache_key641"));
      if(!StringUtil.isEmpty(list)) {
         this.replaceInterestTags(list);
      }

   }

   public final void loadBlogItems() {
      ArrayList list = CacheUtil.loadList(this.activity, this.buildCacheKey("feedlist_recommend_bloglist_data_cache_key641"));
      if(!StringUtil.isEmpty(list)) {
         this.replaceBlogItems(list);
      }

   }

   public final void loadSubforums() {
      ArrayList list = CacheUtil.loadList(this.activity, this.buildCacheKey("feedlist_recommend_subforum_data_cache_key641"));
      if(!StringUtil.isEmpty(list)) {
         this.replaceSubforums(list);
      }

   }

   public final void loadRecommendUsers() {
      ArrayList list = CacheUtil.loadList(this.activity, this.buildCacheKey("feedlist_recommend_user_data_cache_key641"));
      if(!StringUtil.isEmpty(list)) {
         this.replaceUsers(list);
      }

   }

   public final void loadChatRoomUsers() {
      ArrayList list = CacheUtil.loadList(this.activity, this.buildCacheKey("feedlist_chatroom_data_cache_key641"));
      if(!StringUtil.isEmpty(list)) {
         this.replaceChatRoomUsers(list);
      }

   }

   @Override
   public final int getItemCount() {
      return this.getItems().size();
   }

   @Override
   public final int getItemViewType(int position) {
      // Marker strings and entry classes map to the numbers that onCreateViewHolder and
      // onBindViewHolder switch on. Topic feed types are checked in order, and a topic with none
      // of them is 2 if it has an image URL, else 1. Unknown strings, other objects and
      // FeedRecommendDataModel entries with other feed types go to the base class.
      Object item = this.getItems().get(position);
      int viewType;
      if(!(item instanceof String)) {
         if(item instanceof BlogListItem) {
            viewType = 4;
         } else if(item instanceof FeedFollowForumBean) {
            viewType = 10;
         } else if(item instanceof LikePhotoInfoBean) {
            viewType = 11;
         } else if(item instanceof FeedRecommendDataModel) {
            FeedRecommendDataModel model = (FeedRecommendDataModel)item;
            if("recommend_forums".equals(model.getFeedType())) {
               viewType = 5;
            } else if("people".equals(model.getFeedType())) {
               viewType = 18;
            } else {
               viewType = super.getItemViewType(position);
            }
         } else if(item instanceof Topic) {
            Topic topic = (Topic)item;
            if("category".equals(topic.getFeedType())) {
               viewType = 20;
            } else if("trend_tags".equals(topic.getFeedType())) {
               viewType = 19;
            } else if("personalize_tapatalk".equals(topic.getFeedType())) {
               viewType = 16;
            } else if("recommend_sub_forums".equals(topic.getFeedType())) {
               viewType = 21;
            } else if("blogs".equals(topic.getFeedType())) {
               viewType = 23;
            } else if("chat_room".equals(topic.getFeedType())) {
               viewType = 24;
            } else if(!StringUtil.isEmpty(topic.getTopicImgUrl())) {
               viewType = 2;
            } else {
               viewType = 1;
            }
         } else {
            viewType = super.getItemViewType(position);
         }
      } else if("feedcard_welcome".equals(item)) {
         viewType = 3;
      } else if("confirm_profile_info".equals(item)) {
         viewType = 7;
      } else if("nodata_view_card".equals(item)) {
         viewType = 12;
      } else if("member_only".equals(item)) {
         viewType = 13;
      } else if("item_sing_in_card".equals(item)) {
         viewType = 14;
      } else if("item_get_app_card".equals(item)) {
         viewType = 15;
      } else if("tell_friends_card".equals(item)) {
         viewType = 17;
      } else if("start_a_new_topic".equals(item)) {
         viewType = 22;
      } else {
         viewType = super.getItemViewType(position);
      }

      return viewType;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Object item = this.getItems().get(position);
      // Each branch below casts the holder without checking, so it must be the class
      // onCreateViewHolder built for this same type.
      int viewType = this.getItemViewType(position);
      if(7 == viewType) {
         this.cardViewHolderFactory.bindConfirmCard((ConfirmProfileInfoViewHolder)holder, this.profileInfoText);
      } else if(3 == viewType) {
         this.cardViewHolderFactory.bindWelcomeCard((WelcomeCardViewHolder)holder);
      } else if(10 == viewType) {
         this.cardViewHolderFactory.bindFollowForumCard((FollowsForumViewHolder)holder, (FeedFollowForumBean)item);
      } else if(11 == viewType) {
         this.cardViewHolderFactory.bindLikePhotoCard((LikePhotoViewHolder)holder, (LikePhotoInfoBean)item);
      } else if(1 != viewType && 4 != viewType && 2 != viewType) {
         if(12 == viewType) {
            this.cardViewHolderFactory.bindEmptyCard((EmptyScreenViewHolder)holder);
         } else if(13 == viewType) {
            this.cardViewHolderFactory.bindSearchBar((SignInViewHolder)holder);
         } else if(14 == viewType) {
            this.cardViewHolderFactory.bindForumInfoCard((ForumCardViewHolder)holder, this.forumStatus);
         } else if(15 == viewType) {
            this.cardViewHolderFactory.bindGetAppCard((GetAppViewHolder)holder, this.forumStatus);
         } else if(16 == viewType) {
            FeedCardAdapter cardAdapter = this.cardViewHolderFactory;
            CustomizeCardViewHolder customizeHolder = (CustomizeCardViewHolder)holder;
            ForumStatus status = this.forumStatus;
            // The listeners capture homeMode and forumStatus as they are at bind time, and the
            // close button is always made visible.
            boolean isHome = this.homeMode;
            customizeHolder.homeBg.setImageResource(R.drawable.customize_bg);
            customizeHolder.customizeButton.setOnClickListener(new CustomizeCardListener(cardAdapter, isHome, status));
            customizeHolder.close.setVisibility(View.VISIBLE);
            customizeHolder.close.setOnClickListener(new PersonalizeCardListener(cardAdapter, isHome, status, customizeHolder));
         } else if(17 == viewType) {
            FeedCardAdapter cardAdapter = this.cardViewHolderFactory;
            TellFriendsViewHolder tellHolder = (TellFriendsViewHolder)holder;
            tellHolder.close.setOnClickListener(new TellFriendsListener(cardAdapter, tellHolder));
            tellHolder.button.setOnClickListener(new SignInListener(cardAdapter));
         } else if(21 == viewType) {
            // Panel cards such as this one draw on the adapter's side lists, not on the row's own
            // entry.
            this.cardViewHolderFactory.bindRecommendSubforums((SubforumRecommendHolder)holder, this.getSubforums());
         } else if(18 == viewType) {
            FeedCardAdapter cardAdapter = this.cardViewHolderFactory;
            UserRecommendHolder peopleHolder = (UserRecommendHolder)holder;
            ArrayList dataList = ((FeedRecommendDataModel)item).getDataList();
            FeedRecommendDataModel model = (FeedRecommendDataModel)item;
            peopleHolder.setUsers(dataList);
            peopleHolder.bindTitle(model);
            peopleHolder.getMoreIcon().setOnClickListener(new UserRecommendDismissListener(cardAdapter, model, peopleHolder));
            peopleHolder.getSelectAllButton().setOnClickListener(new FollowRecommendedUsersListener(cardAdapter, dataList, model, peopleHolder));
            // Trending and new-articles cards bound after this point get false until
            // setRecommendLoaded is called again.
            this.recommendLoaded = false;
         } else if(5 == viewType) {
            FeedCardAdapter cardAdapter = this.cardViewHolderFactory;
            RecommendCardHolder forumsHolder = (RecommendCardHolder)holder;
            ArrayList dataList = ((FeedRecommendDataModel)item).getDataList();
            FeedRecommendDataModel model = (FeedRecommendDataModel)item;
            forumsHolder.setData(dataList);
            forumsHolder.setModel(model);
            forumsHolder.getActionView().setOnClickListener(new RecommendForumsDismissListener(cardAdapter, model, forumsHolder));
         } else if(19 == viewType) {
            FeedCardAdapter cardAdapter = this.cardViewHolderFactory;
            TrendingCardHolder trendingHolder = (TrendingCardHolder)holder;
            ArrayList<Object> trending = this.getFeedItems();
            boolean isHome = this.homeMode;
            trendingHolder.bindData(trending, this.recommendLoaded, isHome);
            trendingHolder.refresh();
            // Outside home mode the more view gets a TrendTagsListener; in home mode no listener
            // is set here.
            if(!isHome) {
               trendingHolder.getMoreView().setOnClickListener(new TrendTagsListener(cardAdapter, trendingHolder));
            }
         } else if(20 == viewType) {
            ExploreCardHolder exploreHolder = (ExploreCardHolder)holder;
            exploreHolder.setData(this.getInterestTags());
            exploreHolder.refresh();
         } else if(23 == viewType) {
            this.cardViewHolderFactory.bindNewArticles((TrendingCardHolder)holder, this.getBlogItems(), this.homeMode, this.recommendLoaded);
         } else if(24 == viewType) {
            this.cardViewHolderFactory.bindChatRoomCard((ChatRoomCardViewHolder)holder, this.getChatRoomUsers(), this.chatRoomType);
         }
      } else if(4 == this.getItemViewType(position)) {
         BlogListItem blogItem = (BlogListItem)item;
         // The forum is looked up through findForum on bind, and a forum that is found stays on
         // the entry, so later binds skip the lookup.
         if(blogItem.getTapatalkForum() == null) {
            blogItem.setTapatalkForum(this.findForum(blogItem.getTapatalkForumId()));
         }

         blogItem.setFeedTopic(true);
         if(this.homeMode) {
            blogItem.setForumFeedTopic(true);
         } else {
            blogItem.setUserFeedTopic(true);
         }

         this.cardViewHolderFactory.bindBlogFeedCard((CardViewHolder)holder, blogItem);
      } else {
         Topic topic = (Topic)item;
         if(topic.getTapatalkForum() == null) {
            topic.setTapatalkForum(this.findForum(topic.getTapatalkForumId()));
         }

         topic.setFeedTopic(true);
         if(this.homeMode) {
            topic.setHomeCard(true);
            topic.setForumFeedTopic(true);
         } else {
            topic.setUserFeedTopic(true);
         }

         // Card positions start at 1, so adapter position 0 is card 1; only type 2 marks the topic
         // as having a photo.
         topic.setCardPosition(position + 1);
         topic.setHasPhoto(1 != this.getItemViewType(position));
         this.topicCardBinder.bind((TopicCardHolder)holder, topic);
      }

      // The base class binds every row after the branches above, including rows that none of them
      // handle.
      super.onBindViewHolder(holder, position);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Object created = null;
      boolean isBaseType;
      // Types 1000 to 1002 and ad types are built by the base class and get no CardClickListener
      // here.
      if(1002 != viewType && 1000 != viewType && 1001 != viewType && !FeedListAdapter.isAdViewType(viewType)) {
         isBaseType = false;
      } else {
         isBaseType = true;
      }

      RecyclerView.ViewHolder holder;
      if(isBaseType) {
         holder = super.onCreateViewHolder(parent, viewType);
      } else {
         if(viewType == 3) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.feed_welcomecard_view, parent, false);
            created = new WelcomeCardViewHolder(view);
         } else if(viewType == 7) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.feed_confirm_profileinfo_cardview, parent, false);
            created = new ConfirmProfileInfoViewHolder(view);
         } else if(viewType == 1) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.discussioncard_layout, parent, false);
            created = new TopicCardHolder(view, this.topicCardBinder);
         } else if(viewType == 2) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.discussioncard_layout, parent, false);
            created = new TopicCardHolder(view, this.topicCardBinder);
         } else if(viewType == 4) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.discussioncard_layout, parent, false);
            created = new CardViewHolder(view, this.cardViewHolderFactory);
         } else if(viewType == 10) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_followsforum_view, parent, false);
            created = new FollowsForumViewHolder(view);
         } else if(viewType == 11) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_likephotoitem_view, parent, false);
            created = new LikePhotoViewHolder(view);
         } else if(viewType == 12) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.empty_screen_layout, parent, false);
            created = new EmptyScreenViewHolder(view);
         } else if(viewType == 13) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.feed_login_layout, parent, false);
            created = new SignInViewHolder(view);
         } else if(viewType == 14) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.forumhome_sign_in_card, parent, false);
            created = new ForumCardViewHolder(view);
         } else if(viewType == 15) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.forum_feed_getapp_card, parent, false);
            created = new GetAppViewHolder(this.activity, this.forumStatus, view);
         } else if(viewType == 16) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.forum_feed_customize_card, parent, false);
            created = new CustomizeCardViewHolder(view);
         } else if(viewType == 17) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.feed_tell_friends_cardview, parent, false);
            created = new TellFriendsViewHolder(view);
         } else if(viewType == 21) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
            created = new SubforumRecommendHolder(this.activity, view);
         } else if(viewType == 18) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
            created = new UserRecommendHolder(this.activity, view);
         } else if(viewType == 19) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_google_trending_group, parent, false);
            created = new TrendingCardHolder(this.activity, view);
         } else if(viewType == 20) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
            created = new ExploreCardHolder(this.activity, view);
         } else if(viewType == 5) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_recommend_card_view, parent, false);
            created = new RecommendCardHolder(this.activity, view);
         } else if(viewType == 22) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.feed_start_a_new_topic, parent, false);
            created = new NewTopicViewHolder(view);
         } else if(viewType == 23) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_google_trending_group, parent, false);
            created = new TrendingCardHolder(this.activity, view);
         } else if(viewType == 24) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.feed_chatroom_cardview, parent, false);
            created = new ChatRoomCardViewHolder(Objects.requireNonNull(this.cardViewHolderFactory), view);
         }

         // A type with no branch leaves the holder null; it is returned as null and gets no
         // listener.
         holder = (RecyclerView.ViewHolder)created;
         if(holder != null) {
            // Each holder built here gets the row click handler, which reads the adapter position
            // when tapped instead of capturing it now.
            holder.itemView.setOnClickListener(new CardClickListener(this, holder));
         }
      }

      return holder;
   }
}
