/*
 * Shows the user's followed forums, interest tags and chat rooms as an expandable list that can be
 * reordered by dragging. It routes taps, long presses, moves and removals to actions. setupList
 * builds the list once, and it needs both onActivityCreated to have run and the fragment to be
 * visible. Every data load goes through loadData, which does nothing before that setup. Bus
 * events, onResume and visibility changes reload the list when needsRefresh or a pending sync
 * calls for it. Setup can also open a mute or unsubscribe dialog driven by notification extras in
 * the launching intent, and onDestroyView releases the recycler wrappers and managers.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.tapatalkpro.action.PushSettingsUpdater;
import com.syledor.tapatalkpro.action.SaveFollowingOrderAction;
import com.syledor.tapatalkpro.action.UnfollowInterestAction;
import com.syledor.tapatalkpro.action.subscription.MuteAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.cache.FollowingOrderCache;
import com.syledor.tapatalkpro.membership.MembershipManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.LedSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.ItemLoader;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.SubforumStore;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.ImageLoaderUtil;

import java.util.ArrayList;

public final class ForumDirectoryFragment extends BaseFragment {

    /**
     * Set by newInstance, or taken from getActivity() in onActivityCreated when still null.
     */
    AccountEntryActivity activity;
    /**
     * Created in setupList and cleared in onDestroyView.
     */
    public FavForumAdapter adapter;
    /**
     * Shared with the adapter. UnfollowConfirmListener and the dialogs read and edit it directly.
     */
    FollowingDataSource dataSource;
    public RecyclerView recyclerView;
    boolean forceRefresh;
    boolean authInfoReceived;
    boolean deletedStatusChecked;
    View loadingView;
    FollowChecker followChecker;
    /**
     * Starts true, so the first onResume or visibility change after setup loads the list. Each
     * loadData clears it, and the login status event sets it again.
     */
    private boolean needsRefresh;
    private boolean activityCreated;
    private boolean initialized;
    private boolean showMuteDialog;
    /**
     * Set when the auth result asks for a sync. The next chat room update consumes it and runs a
     * forced, syncing load.
     */
    private boolean pendingSyncRefresh;
    private View rootView;
    private View emptyView;
    private TextView warningText;
    private ItemLoader itemLoader;
    private CustomizeLinearLayoutManager layoutManager;
    /**
     * UnfollowConfirmListener uses it to announce removed subforum rows.
     */
    RecyclerViewExpandableItemManager expandableManager;
    private RecyclerViewDragDropManager dragDropManager;
    /**
     * The outermost adapter: the drag-drop wrapper around the expandable wrapper around adapter.
     */
    private RecyclerView.Adapter wrappedAdapter;

    {
        this.activity = null;
        this.authInfoReceived = false;
        this.activityCreated = false;
        this.initialized = false;
        this.needsRefresh = true;
        this.forceRefresh = false;
        this.showMuteDialog = false;
        this.followChecker = new FollowChecker();
        this.pendingSyncRefresh = false;
    }

    /**
     * The activity may be passed as null here; onActivityCreated then fills it in from the host.
     */
    public static ForumDirectoryFragment newInstance(final AccountEntryActivity activity, final boolean authInfoReceived) {
        final ForumDirectoryFragment fragment = new ForumDirectoryFragment();
        fragment.activity = activity;
        fragment.authInfoReceived = authInfoReceived;

        return fragment;
    }

    /**
     * Calls getInstance before the static trackEvent, which logs one Flurry event.
     */
    public static void trackRecommendationView() {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Viewed Following View", "VewedSiteRecommendation", "False", TapatalkTracker.TrackerType.Flurry);
    }

    /**
     * Ignored before setupList has run. Clears needsRefresh before starting and passes
     * !syncTapatalkForum as the loader's second argument, so syncing loads pass false.
     */
    private void loadData(final boolean forceRefresh, final boolean syncTapatalkForum) {
        if (this.initialized) {
            this.needsRefresh = false;
            this.itemLoader.load(new ForumsLoadCallback(this, forceRefresh, syncTapatalkForum), !syncTapatalkForum);
        }
    }

    /**
     * Shows the menu dialog for the group item at the given position.
     *
     * @return true if an item was found at that position
     */
    boolean showForumMenu(final View view, final int groupPosition, final int itemType) {
        boolean itemFound = false;
        // Item type 2, the show-more row, never opens the menu; this returns false without looking
        // up the item.
        if (itemType != 2) {
            final Object groupItem = this.adapter.getGroupItem(groupPosition);
            if (groupItem != null) {
                // Any exception from showing the dialog is swallowed, and the item still counts as
                // found.
                try {
                    ForumMenuDialogFragment.newInstance(groupItem, groupPosition, this, view).show(this.getFragmentManager(), "dialog");
                } catch (Exception ex) {
                }
                itemFound = true;
            }
        }
        return itemFound;
    }

    /**
     * Casts the group to TapatalkForum and reads the subforum through the data source. Yes hands
     * both to UnfollowConfirmListener, and No only closes the dialog.
     */
    void showUnfollowDialog(final View view, final int groupPosition, final int childPosition) {
        final TapatalkForum forum = (TapatalkForum) this.dataSource.getItemAt(groupPosition);
        final Subforum subforum = (Subforum) this.dataSource.getChild(groupPosition, childPosition);
        new AlertDialog.Builder(this.activity).setTitle("" + subforum.getName()).setMessage(R.string.unfollow_confirm_text)
                .setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new UnfollowConfirmListener(this, forum, subforum))
                .create().show();
    }

    private void setupList() {
        // Runs at most once, and only after onActivityCreated. The expandable wrapper must wrap
        // the adapter before the drag-drop wrapper wraps that result, and both managers attach
        // after setAdapter.
        if (!this.initialized && this.activityCreated) {
            this.initialized = true;
            this.layoutManager = new CustomizeLinearLayoutManager(this.activity);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.expandableManager = new RecyclerViewExpandableItemManager(null);
            this.dragDropManager = new RecyclerViewDragDropManager();
            this.dataSource = new FollowingDataSource(null);
            this.adapter = new FavForumAdapter(this.activity, this.dataSource, this.expandableManager);
            this.adapter.setGroupClickListener(new ItemActionListener(activity, this));
            this.adapter.setGroupLongClickListener(new ItemLongPressListener(activity, this));
            this.adapter.setChildClickListener(new SubforumClickListener(activity, this));
            this.adapter.setChildLongClickListener(new ItemLongClickListener(activity, this));
            this.adapter.setMoveListener(new GroupMovedListener(activity, this));
            this.wrappedAdapter = this.expandableManager.createWrappedAdapter(this.adapter);
            this.wrappedAdapter = this.dragDropManager.createWrappedAdapter(this.wrappedAdapter);
            this.recyclerView.setAdapter(this.wrappedAdapter);
            this.expandableManager.attachRecyclerView(this.recyclerView);
            this.dragDropManager.attachRecyclerView(this.recyclerView);
            this.loadData(false, false);
            // The rest of setup runs only when the launching intent asks for the mute dialog.
            this.showMuteDialog = this.activity.getIntent().getBooleanExtra("showMuteDialog", false);

            if (this.showMuteDialog) {
                ((NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(this.activity.getIntent().getIntExtra("push_notification_id", 0));
                final String notificationType = this.activity.getIntent().getStringExtra("notificationType");
                final String subforumId = this.activity.getIntent().getStringExtra("notification_sub_fid");
                final String forumId = this.activity.getIntent().getStringExtra("notification_forum_id");
                final String topicId = this.activity.getIntent().getStringExtra("notification_topic_id");
                final TapatalkForum forum = this.followChecker.getForum(this.activity, forumId);
                final String topicTitle = this.activity.getIntent().getStringExtra("notification_topic_title");
                String dialogMessage = "";
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                // New-topic types need a subforum id, and sub and blog need the forum to be known
                // locally. A missing requirement shows the error and skips the dialog. top_topic
                // has its own message, and any other type leaves the message empty.
                if (!"newtopic".equals(notificationType) && !"guest_newtopic".equals(notificationType)) {
                    if ("sub".equals(notificationType)) {
                        if (forum == null) {
                            this.showUnsubscribeError();
                            return;
                        }
                        dialogMessage = this.getString(R.string.mute_confirm);
                        builder.setTitle(topicTitle + "");
                    } else if ("top_topic".equals(notificationType)) {
                        dialogMessage = this.getString(R.string.push_setting_unsubscribe_daily_pick);
                    } else if ("blog".equals(notificationType)) {
                        if (forum == null) {
                            this.showUnsubscribeError();
                            return;
                        }
                        dialogMessage = this.getString(R.string.push_setting_unsubscribe_blog, forum.getName());
                    }
                } else {
                    if (StringUtil.isEmpty(subforumId)) {
                        this.showUnsubscribeError();
                        return;
                    }
                    String subscribeSubforumName = "";
                    if (forum != null) {
                        subscribeSubforumName = forum.getSubscrebeSubForumNameBySFid(subforumId);
                    }
                    dialogMessage = this.getString(R.string.mute_confirm);
                    builder.setTitle(subscribeSubforumName + "");
                }
                builder.setMessage(dialogMessage);
                builder.setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        // Yes repeats the dispatch on notificationType. New-topic types mute the
                        // subforum, building a bare Subforum holding only the ids when
                        // SubforumStore has none. sub mutes the topic, top_topic turns off
                        // recommended-topic push, and blog unsubscribes the blog.
                        if (notificationType.equals("newtopic")) {
                            if (StringUtil.isEmpty(subforumId) || forum == null) {
                                showUnsubscribeError();
                            } else {
                                Subforum subforum = SubforumStore.getSubforum(forum.getId(), subforumId);
                                if (subforum == null) {
                                    subforum = new Subforum();
                                    subforum.setSubforumId(subforumId);
                                    subforum.setTapatalkForumId(forum.getId() + "");
                                }
                                new MuteAction(activity).muteSubforum(forum, subforum);
                            }
                        } else if (notificationType.equals("guest_newtopic")) {
                            if (StringUtil.isEmpty(subforumId) || forum == null) {
                                showUnsubscribeError();
                            } else {
                                Subforum subforum = SubforumStore.getSubforum(forum.getId(), subforumId);
                                if (subforum == null) {
                                    subforum = new Subforum();
                                    subforum.setSubforumId(subforumId);
                                    subforum.setTapatalkForumId(forum.getId() + "");
                                }
                                new MuteAction(activity).muteSubforum(forum, subforum);
                            }
                        } else if (notificationType.equals("sub")) {
                            final Topic topic = new Topic();
                            topic.setId(topicId);
                            new MuteAction(activity).muteTopic(forum, topicId);
                        } else if (notificationType.equals("top_topic")) {
                            turnOffRecommendedTopicPush(ForumDirectoryFragment.this);
                        } else if (notificationType.equals("blog")) {
                            // Looks the forum up again from forumId rather than reusing forum.
                            final TapatalkForum blogForum = followChecker.getForum(activity, forumId);
                            LedSettings.unsubscribeBlog(activity, blogForum.getId(), blogForum.getUserId(), blogForum.getSiteType());
                        }
                        dialogInterface.cancel();
                    }
                });
                builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        dialogInterface.cancel();
                    }
                });
                final AlertDialog create = builder.create();
                // Touches outside do not dismiss it, so only Yes or Cancel close it.
                create.setCanceledOnTouchOutside(false);
                create.show();
            }
        }
    }

    final void showUnsubscribeError() {
        // The single button only dismisses. A failure to show the dialog is ignored.
        final Dialog dialog = new AlertDialog.Builder(this.activity).setMessage(this.activity.getString(R.string.following_unsubscribe_error_messge)).setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        }).create();
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    final void showEmptyView() {
        // Inflates the ViewStub on first use and keeps the result, so later calls only make it
        // visible. Its button opens discover.
        if (this.emptyView == null) {
            this.emptyView = ((ViewStub) this.getView().findViewById(R.id.account_no_data_vs)).inflate();
            ImageLoaderUtil.displayDrawable(R.drawable.home_emptysceen_photo, (ImageView) this.emptyView.findViewById(R.id.empty_screen_image));
            this.emptyView.findViewById(R.id.empty_screen_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    activity.openDiscover();
                }
            });
            final int horizontalMargin = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            this.emptyView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        }
        this.emptyView.setVisibility(View.VISIBLE);
    }

    static void turnOffRecommendedTopicPush(final ForumDirectoryFragment forumDirectoryFragment) {
        // Turns the setting off on the server through PushSettingsUpdater, then mirrors that in
        // the local push-setting cache.
        new PushSettingsUpdater(forumDirectoryFragment.activity).openLink("NotificationRecommendedTopic", 0);
        final SharedPreferences.Editor edit = forumDirectoryFragment.activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit();
        edit.putBoolean("pushsetting_recommend_topic", false);
        edit.apply();
    }

    public final void onForumRemoved(final ForumListItem forumListItem, final int groupPosition, final View parentView) {
        this.adapter.markChanged(true);
        this.adapter.removeGroupItem(groupPosition, parentView);
        // getItemCount counts the footer whenever any item remains, so it is 0 for an empty list
        // and at least 2 otherwise. This branch therefore runs only after the last item is
        // removed: it refreshes the whole list and shows the empty view.
        if (this.dataSource.getItemCount() <= 1) {
            this.adapter.notifyDataSetChanged();
            if (this.dataSource.getItemCount() == 0) {
                this.showEmptyView();
            }
        }
        // Then, by type: a forum has its collapsed flag reset and is removed by ForumRemoveTask on
        // a new thread. An interest tag is removed from the store, unfollowed and dropped from the
        // order cache. A chat room is removed from membership.
        if (forumListItem instanceof TapatalkForum) {
            final TapatalkForum tapatalkForum = (TapatalkForum) forumListItem;
            PrefsUtil.setForumCollapsed(this.activity, tapatalkForum.getId(), false);
            new Thread(new ForumRemoveTask(this.activity, tapatalkForum)).start();
        } else if (forumListItem instanceof InterestTag) {
            final InterestTag interestTag = (InterestTag) forumListItem;
            InterestTagStore.remove(this.activity, interestTag);
            new UnfollowInterestAction(this.activity).unfollow(interestTag.getTag());
            InterestTagStore.remove(this.activity, interestTag);
            FollowingOrderCache.removeByOrderKey(interestTag.getOrderKey());
        } else if (forumListItem instanceof ChatRoomListBean) {
            MembershipManager.removeChatRoom((ChatRoomListBean) forumListItem);
        }
    }

    public final void openFeedSettings(Object tapatalkforum) {
        final Intent intent = new Intent(this.activity, AdvanceSettingActivity.class);
        intent.putExtra("channel", "site_feedsettings");
        // Forums and interest tags each get their own extra plus the isInterest flag. Any other
        // item opens the settings screen with only the channel.
        if (tapatalkforum instanceof TapatalkForum) {
            intent.putExtra("tapatalkforum", (TapatalkForum) tapatalkforum);
            intent.putExtra("isInterest", false);
        } else if (tapatalkforum instanceof InterestTag) {
            intent.putExtra("interest", (InterestTag) tapatalkforum);
            intent.putExtra("isInterest", true);
        }
        this.activity.startActivity(intent);
    }

    public final void toggleGroup(final Object groupItem, final int groupPosition) {
        // The group item must be a TapatalkForum. The new state is saved per forum id, true when
        // collapsing.
        final TapatalkForum tapatalkForum = (TapatalkForum) groupItem;
        if (this.expandableManager.isGroupExpanded(groupPosition)) {
            this.expandableManager.collapseGroup(groupPosition);
            PrefsUtil.setForumCollapsed(this.activity, tapatalkForum.getId(), true);
        } else {
            this.expandableManager.expandGroup(groupPosition);
            PrefsUtil.setForumCollapsed(this.activity, tapatalkForum.getId(), false);
        }
    }

    public final void refresh(final boolean forceRefresh) {
        this.loadData(forceRefresh, false);
    }

    public final void openForumSettings(final Object groupItem) {
        // Only forums open these settings; other items are ignored.
        if (groupItem instanceof TapatalkForum) {
            final TapatalkForum tapatalkForum = (TapatalkForum) groupItem;
            final Intent intent = new Intent();
            intent.setClass(this.activity, AdvanceSettingActivity.class);
            intent.putExtra("channel", "forum_notification");
            intent.putExtra("tapatalkforum", tapatalkForum);
            intent.putExtra("forum_name", tapatalkForum.getName());
            this.activity.startActivity(intent);
        }
    }

    public final void saveFollowingOrder() {
        // The adapter's current order updates the in-memory cache, is sent by
        // SaveFollowingOrderAction, and is then saved by the cache.
        final ArrayList<ForumListItem> items = this.adapter.getItems();
        FollowingOrderCache.updateOrder(items);
        new SaveFollowingOrderAction(this.activity).save(items);
        FollowingOrderCache.saveOrder(items);
    }

    public final void hideEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // newInstance may have left activity null.
        if (this.activity == null) {
            this.activity = (AccountEntryActivity) this.getActivity();
        }
        this.activityCreated = true;
        this.itemLoader = new ItemLoader(this.activity);
        // Builds the list now only if already visible; otherwise setUserVisibleHint does it later.
        if (this.getUserVisibleHint()) {
            this.setupList();
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the horizontal margin as padding, since the dimension resource may differ for
        // the new configuration.
        if (this.recyclerView != null) {
            final int horizontalMargin = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            this.recyclerView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        }
        if (this.emptyView != null) {
            final int horizontalMargin = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            this.emptyView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View rootView = layoutInflater.inflate(R.layout.account_layout, viewGroup, false);
        this.rootView = rootView;
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.account_list_lv);
        this.loadingView = rootView.findViewById(R.id.account_loading);
        this.warningText = (TextView) rootView.findViewById(R.id.header_warning_tv);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Cancels any load still running.
        if (this.itemLoader != null) {
            this.itemLoader.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The managers are released and the RecyclerView detached from its adapter before the
        // wrapper chain is released.
        if (this.expandableManager != null) {
            this.expandableManager.release();
            this.expandableManager = null;
        }
        if (this.dragDropManager != null) {
            this.dragDropManager.release();
            this.dragDropManager = null;
        }
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
        if (this.wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(this.wrappedAdapter);
            this.wrappedAdapter = null;
        }
        this.adapter = null;
        super.onDestroyView();
    }

    @Override
    public final void onEventMainThread(final EventMessage eventMessage) {
        switch (eventMessage.getEventName()) {
            case "com.gcspublishing.beerforum|update_forum_list":
                this.loadData(false, false);
                break;
            // The auth result always loads, forcing a refresh when should_sync is set. It also
            // remembers that sync, so the next update_chatroom runs a syncing load as well.
            case "com.gcspublishing.beerforum|au_get_info_action_result":
                final boolean booleanValue = eventMessage.getBoolean("should_sync");
                this.authInfoReceived = true;
                if (booleanValue) {
                    this.pendingSyncRefresh = true;
                }
                this.loadData(booleanValue, false);
                break;
            case "com.gcspublishing.beerforum|update_forum_login_status":
                // Only marks the list stale; the reload waits for onResume or a visibility change.
                this.needsRefresh = true;
                break;
            case "com.gcspublishing.beerforum|update_chatroom":
                // Chat room updates load with syncTapatalkForum true, and a pending sync from the
                // auth result also forces the refresh once.
                if (this.pendingSyncRefresh) {
                    this.pendingSyncRefresh = false;
                    this.loadData(true, true);
                    break;
                }
                this.loadData(false, true);
                break;
            case "com.gcspublishing.beerforum|delete_chatroom":
            case "com.gcspublishing.beerforum|update_single_chatroom":
                this.loadData(false, true);
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        StringUtil.adjustListPadding(this.getActivity(), this.recyclerView);
        // Reloads only when something marked the list stale since the last load.
        if (this.initialized && this.activityCreated && this.needsRefresh) {
            this.loadData(false, false);
        }
    }

    @Override
    public final void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible builds the list the first time, or reloads it when it is marked stale.
        if (isVisibleToUser) {
            if (!this.initialized) {
                this.setupList();
            } else if (this.needsRefresh) {
                this.loadData(false, false);
            }
        }
    }
}
