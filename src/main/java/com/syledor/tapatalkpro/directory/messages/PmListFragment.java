/*
 * Lists the user's sent private messages from the local database and keeps them synced with the
 * server in pages of 20. A pull-to-refresh or first display asks PmBoxLoader for a page. The
 * loader reports progress through "update_send_box" events, and each event rereads the database on
 * a background PmLoadTask. PmListHandler then swaps the result into the shared items list on the
 * main thread. Fields are package-visible because the handler, load task and scroll listener read
 * and change pageOffset, refreshing, loadingMore, authorized and items directly. A tap opens the
 * message, and a long press offers deletion locally and on the forum.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tracking.EventTracker;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.action.forumpm.ForumPmSender;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PmBoxId;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.pm.PmBoxLoader;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unchecked"})
public class PmListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, VisibilityListener {

    // Set in onActivityCreated; the helper classes treat null here as "not ready" and do nothing.
    AccountEntryActivity activity;
    PmListHandler handler;
    private PmBoxLoader pmBoxLoader;
    // Makes lazyLoad run its first database read and refresh once per fragment instance, however
    // often the tab becomes visible.
    private boolean loadedOnce;
    TimeOutAbleSwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    PmAdapter adapter;
    private View emptyView;
    private View rootView;

    // Counts how many send-box rows have been fetched from the server. PmLoadTask uses it as the
    // query limit once it is nonzero.
    int pageOffset = 0;
    // Set while a page-0 refresh is in flight. Cleared only by the "finished" event.
    boolean refreshing = false;
    // Set by PmScrollListener when it asks for the next page. Cleared by the "finished" event.
    boolean loadingMore = false;
    List<Object> items = new ArrayList<Object>();
    // Copied from the activity, and later flipped to true by the authorization event. Refresh and
    // load-more both refuse to hit the server while it is false.
    boolean authorized = false;
    FollowChecker forumHelper = new FollowChecker();

    public static PmListFragment newInstance() {
        return new PmListFragment();
    }

    /**
     * Called when get UserVisibleHint is true.
     */
    private void lazyLoad() {
        // Runs from onActivityCreated or setUserVisibleHint, whichever first sees the fragment
        // visible with an activity attached.
        if (!loadedOnce) {
            // This guard rebuilds the adapter and layout manager only if they are missing.
            if (adapter == null || layoutManager == null) {
                setupList();
            }
            loadedOnce = true;
            // Shows already cached rows right away, while onRefresh starts fetching fresh ones
            // from the server.
            loadPmsAsync();
            onRefresh();
        }
    }

    /**
     * Setup recyclerView with adapter,
     * layoutManager and item listener.
     */
    private void setupList() {
        // The adapter receives the fragment's own items list, so the handler's clear/addAll and
        // notify calls update what is shown.
        adapter = new PmAdapter(activity, items);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadPmsAsync() {
        new Thread(new PmLoadTask(this)).start();
    }

    /**
     * Requests 20 send box messages starting at pageOffset.
     */
    final void loadMorePms() {
        // Example: after a refresh, pageOffset is 0 and rows 0 to 19 are requested. Each
        // "finished" event adds 20, so the next scroll-triggered call asks for rows starting at
        // 20.
        pmBoxLoader.load(pageOffset, 20);
    }

    @Override
    public final void onShow(int position) {
        Object object = adapter.getItem(position);
        // Only message rows respond; taps on the loading row do nothing.
        if (object instanceof CachedMessage) {
            CachedMessage msgdb = (CachedMessage) adapter.getItem(position);
            PrivateMessage pm = new PrivateMessage();
            pm.setMsgid(msgdb.getMessageId());
            // The PrivateMessage carries only id, state, subject and inbox=false, since this list
            // is the send box. PMContentActivity is also told to fetch the forum config, and gets
            // the forum resolved from the message's forum id.
            pm.setMsgState(0);
            pm.setInbox(false);
            pm.setMsgSubject(msgdb.getSubject());
            Intent intent = new Intent(activity, PMContentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pm", pm);
            bundle.putSerializable("forum", forumHelper.getForum
                    (activity, msgdb.getForumId()));
            intent.putExtra("need_get_config", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onHide(final int position) {
        Object object = adapter.getItem(position);
        // Deletion is confirmed by a yes/no dialog; choosing no does nothing.
        if (object instanceof CachedMessage) {
            final CachedMessage msgdb = (CachedMessage) adapter.getItem(position);
            new EventTracker(activity, 5, null, EventTracker.DELETE_MESSAGE).send();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(activity.getString(R.string.yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface arg0, int arg1) {
                            // The database row and the list entry are removed at once, before the
                            // server is contacted. If the forum status fetch fails, onFailure does
                            // nothing and the row stays gone locally.
                            DaoManager.getMessageDao().delete(msgdb);
                            items.remove(msgdb);
                            adapter.notifyDataSetChanged();
                            TapatalkForum tapatalkForum = forumHelper.getForum(activity, msgdb.getForumId());
                            ForumStatusLoader action = new ForumStatusLoader(activity, tapatalkForum);
                            action.fetchForumStatus(false, new ForumStatusLoadCallback() {

                                @Override
                                public final void onFailure(boolean result,
                                                             String errorMsg) {
                                }

                                @Override
                                public final void onForumStatus(
                                        ForumStatus forumStatus) {
                                    ConversationManager.getInstance().setForumStatus(forumStatus);
                                    String username = "";
                                    // The username comes from the first PmBoxId stored for the
                                    // message's forum. It stays empty when no such record exists.
                                    List<PmBoxId> pmBoxIdList = DaoManager.getPmBoxIdDao().queryBuilder().where(PmBoxIdDao.Properties.ForumId.eq(msgdb.getForumId())).list();
                                    if (!StringUtil.isEmpty(pmBoxIdList)) {
                                        username = pmBoxIdList.get(0).getUsername();
                                    }
                                    ForumPmSender forumPmSender = new ForumPmSender(activity, forumStatus);
                                    forumPmSender.deleteMessage(msgdb.getMessageId(), username, null);

                                }
                            });


                        }
                    });
            builder.setNegativeButton(activity.getString(R.string.no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            builder.setTitle(activity
                    .getString(R.string.notificationtab_deletemessage));
            builder.create().show();
        }
    }

    public final void stopLoading() {
        // Null until onActivityCreated runs, so this is a no-op before then.
        if (pmBoxLoader != null)
            pmBoxLoader.cancel();

    }

    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // swipeRefresh and recyclerView come from onCreateView, which runs before this method, so
        // they are non-null here.
        swipeRefresh.setOnRefreshListener(this);
        activity = (AccountEntryActivity) getActivity();
        pmBoxLoader = new PmBoxLoader(activity, MessageTask.BoxType.SendBox);
        // The handler is created before lazyLoad because PmLoadTask posts its result through it.
        // Creating it on the main thread binds it to the main looper, so list updates happen on
        // the UI thread.
        handler = new PmListHandler(this);
        setupList();
        // Copied before lazyLoad so that onRefresh sees the current authorization state.
        authorized = activity.authorized;

        if (getUserVisibleHint()) {
            lazyLoad();
        }
        recyclerView.addOnScrollListener(new PmScrollListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (recyclerView != null) {
            // Horizontal padding is reapplied from resources because the margin dimension can
            // differ between orientations.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_layout_message,
                        container, false);

        swipeRefresh = (TimeOutAbleSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);

        swipeRefresh.initTimeout();

        swipeRefresh.setColorSchemeResources(ThemeUtil.getRefreshColors());

        return rootView;
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        switch (event.getEventName()) {
            case "update_send_box":
                MapReader mapReader = new MapReader(event.getData());
                int size = mapReader.getValue("key_sendbox_list_size_per_forum", 0);
                boolean finished = mapReader.getValue("finished", false);

                // While page 0 is still arriving from the server, each partial update with at
                // least one new row rereads the database, so rows appear before the whole page
                // finishes.
                if (!finished && pageOffset == 0 && size > 0) {
                    loadPmsAsync();
                    if (items.size() != 0 && emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                if (finished) {
                    // Example: a refresh starts at 0 and becomes 20 here. The following PmLoadTask
                    // then limits the query to 20 rows, and after one load-more, to 40.
                    pageOffset = pageOffset + 20;
                    swipeRefresh.setRefreshing(false);
                    // This re-enables pull-to-refresh that PmScrollListener disabled, and clears
                    // both in-flight flags so new refreshes and load-mores are allowed.
                    swipeRefresh.setEnabled(true);
                    refreshing = false;
                    loadingMore = false;
                    loadPmsAsync();
                    if (items.size() == 0) {
                        // A ViewStub can be inflated only once, so the inflated view is kept and
                        // only its visibility changes afterwards. The icon is chosen to match the
                        // light or dark theme.
                        if (emptyView == null) {
                            emptyView = ((ViewStub) rootView.findViewById(R.id.empty_sendbox)).inflate();
                            ImageView iconView = (ImageView) emptyView.findViewById(R.id.message_icon);
                            TextView textView = (TextView) emptyView.findViewById(R.id.message_text);

                            textView.setText(R.string.no_pm);
                            if (ThemeSettings.isLightTheme(getActivity())) {
                                iconView.setImageResource(R.drawable.nomessage);
                            } else {
                                iconView.setImageResource(R.drawable.nomessage_dark);
                            }
                        }
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case "com.gcspublishing.beerforum|update_msg_tab_after_auinfo":
                // Authorization is acted on only once. A refresh runs only if the fragment is
                // visible; otherwise lazyLoad's refresh will pick up the new state.
                if (!authorized) {
                    authorized = true;
                    if (isVisible()) {
                        onRefresh();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            // Without authorization, the spinner is shown and no request is sent. The
            // authorization event later calls onRefresh again.
            if (!authorized) {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
                return;
            }
            // A second pull while a refresh is in flight only hides this pull's spinner; the
            // running request continues.
            if (!refreshing) {
                pageOffset = 0;
                refreshing = true;
                // Posted to the view's queue so the spinner is set after any pending layout. This
                // path can run during onActivityCreated, before the view is laid out.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
                loadMorePms();
            } else {
                swipeRefresh.setRefreshing(false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onActivityCreated; then activity is null and
        // onActivityCreated checks getUserVisibleHint itself.
        if (activity != null) {
            if (isVisibleToUser) {
                lazyLoad();
            }
        }
    }

}
