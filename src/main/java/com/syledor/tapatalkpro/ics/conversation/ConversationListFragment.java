/*
 * Shows the user's private-message conversations in a pull-to-refresh list and loads them in
 * blocks from ConversationListLoader as the user scrolls. onActivityCreated wires the listeners,
 * the compose button and the adapter, then calls refresh, which restarts from offset 0. Each load
 * passes this fragment and an append flag to a ConversationListCallback. pageOffset, pageSize,
 * loading and totalCount are shared by refresh, onScroll and that callback. A tap clears the
 * conversation's unread flag in its cached page and in memory before opening the detail view. A
 * long press starts a contextual action mode, and bus events from elsewhere delete a conversation,
 * mark it unread or replace the forum status.
 */
package com.syledor.tapatalkpro.ics.conversation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.action.forumpm.ConversationListLoader;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.adapter.forum.conversation.ConversationActionCallback;
import com.syledor.tapatalkpro.adapter.forum.conversation.ConversationActionMode;
import com.syledor.tapatalkpro.adapter.forum.conversation.ConversationAdapter;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailFragment;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ActivityResultListener;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationListFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ConversationActionCallback, ActivityResultListener {
    final static String logTag = ConversationListFragment.class.getSimpleName();
    private static final int ICS_MENU_NEW = 1020;
    /**
     * Static, so the value is shared by every instance. It is set to true when a long press starts
     * the action mode.
     */
    public static boolean actionModeActive = false;
    ListView listView;
    private View rootView;
    MultiSwipeRefreshLayout refreshLayout;
    TapaTalkLoading loadingView;
    private ActionBar actionBar;
    ActionBarHost activity;
    ForumStatus forumStatus;
    private ConversationAdapter adapter;
    Handler handler;
    private FloatingActionButton newPmButton;

    /**
     * The adapter is built on this list, and refreshAdapter hands it back to the adapter before
     * each redraw.
     */
    List<Conversation> conversations = new ArrayList<>();
    /**
     * Together with pageSize, these are the two numbers passed to getConversations. refresh sets
     * them to 0 and 9. Each load-more adds 10 to the offset and sets pageSize to offset + 9, for
     * example 10 and 19.
     */
    int pageOffset = 0;
    View footerView;
    /**
     * onScroll compares the number of visible rows against this value to decide whether another
     * block should be loaded.
     */
    int totalCount = 0;
    int pendingCount = 0;
    private int pageSize = 10;
    /**
     * Set to true when a load starts. onScroll reads it to block a second load and to keep
     * pull-to-refresh disabled meanwhile.
     */
    boolean loading = false;

    public static ConversationListFragment newInstance(ForumStatus f) {
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.forumStatus = f;
        return fragment;
    }

    /**
     * isAppend is false from refresh and true from onScroll, and is handed to the callback along
     * with this fragment.
     */
    private void loadConversations(boolean isAppend) {
        loading = true;
        new ConversationListLoader(forumStatus, activity).getConversations(pageOffset, pageSize, new ConversationListCallback(activity, this, isAppend));
    }

    //----------------------- Action Bar START ------------------------
    private void  updateActionBar() {
        // Skipped while the fragment is detached. The host is fetched lazily, because this can run
        // from setUserVisibleHint or onResume before onActivityCreated.
        if (getActivity() != null) {
            if (activity == null) {
                activity = (ActionBarHost) getActivity();
            }
            actionBar = activity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(activity.getString(R.string.ics_slidingmenu_message));
        }
    }
    //----------------------- Action Bar END ------------------------

    final void refreshAdapter () {
        // Hands the list back to the adapter before notifying it, so any change to conversations
        // is drawn.
        adapter.setConversations(conversations);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void configureActionBar(ActionBarHost actionBarHost) {
        updateActionBar();
    }

    @Override
    public final void setRefreshEnabled(boolean refreshEnabled) {
        // Passing true enables pull-to-refresh.
        refreshLayout.setEnabled(refreshEnabled);
    }

    /**
     * Restarts from the first block. Pull-to-refresh, the refresh menu item, a returning compose
     * activity and first creation all call this.
     */
    public final void refresh () {
        pageOffset = 0;
        pageSize = 9;
        // The swipe spinner is shown only if the view exists; the load is sent either way.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(true);
        }
        loadConversations(false);
    }
    //--------------------------------------------------------
    // --------------------- onActivityCreated START -----------------
    //--------------------------------------------------------

    @Override
    public  void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Does nothing while detached. After recreation, forumStatus comes back from the bundle
        // under the same key that onSaveInstanceState writes.
        if (getActivity() != null) {
            if (savedInstanceState != null) {
                forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
            }
            activity = (ActionBarHost) getActivity();
            handler = new ConversationHandler(this);
            updateActionBar();
            footerView = new TapaTalkLoading(activity);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            refreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
            //--------------------- MultiSwipeRefreshLayout START -------
            loadingView.setVisibility(View.VISIBLE);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh () {
                    refresh();
                }
            });
            //---------------- MultiSwipeRefreshLayout END --------------

            //---------------- NEW PM BUTTON START ------------
            ThemeUtil.applyFabColor((Context) activity, newPmButton);
            // The compose button is shown only when the forum lets this user send private
            // messages.
            if (forumStatus.isCanSendPm()) {
                newPmButton.setVisibility(View.VISIBLE);
            } else {
                newPmButton.setVisibility(View.GONE);
            }
            newPmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
                    intent.putExtra("tapatalk_forum_id", forumStatus.getId());
                    intent.putExtra("is_newConversation", true);
                    // Request code 53 is the one onActivityResult checks to trigger a refresh.
                    startActivityForResult(intent, 53);
                }
            });
            //---------------- NEW PM BUTTON END ---------------

            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }

            adapter = new ConversationAdapter(activity, forumStatus, conversations);
            adapter.setConversations(conversations);
            listView.setAdapter(adapter);
            if (listView.getFooterViewsCount() > 0){
                listView.removeFooterView(footerView);
            }
            refresh();
            // Records the screen view once when the list is first set up; onItemClick records it
            // again on each open.
            Analytics.trackScreen("pm", forumStatus.tapatalkForum.getGa());
            Analytics.trackForumScreen(forumStatus.tapatalkForum, "pm");
        }
    }


    //--------------------------------------------------------
    // --------------------- Activity Result START -----------------
    //--------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 26 for request 53, the compose activity, reloads the list.
        if (requestCode == 53 && resultCode == 26) {
            refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //--------------------------------------------------------
    // --------------------- Activity Result END -----------------
    //--------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(listView != null) {
            // Re-reads the horizontal margin from resources, which can differ between
            // configurations, and applies it as list padding.
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            listView.setPadding(margin, 0, margin, 0);
        }
    }

    //--------------------------------------------------------
    // --------------------- onCreateView START-----------------
    //--------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so the container's layout
        // parameters apply to the root.
        rootView = inflater.inflate(R.layout.ics_conversation_layout, container, false);
        listView = (ListView)rootView.findViewById(R.id.conversationlist);
        refreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        loadingView = (TapaTalkLoading) rootView.findViewById(R.id.progress);
        newPmButton = (FloatingActionButton) rootView.findViewById(R.id.fab_new_pm);
        return rootView;
    }

    //--------------------------------------------------------
    // --------------------- onCreateView END-----------------
    //--------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //--------------------------------------------------------
    // --------------------- onEvent START -----------------
    //--------------------------------------------------------

    @Override
    public void onEventMainThread(EventMessage event) {
        switch (event.getEventName()) {
            // Removes the conversation from the local cache by forum, user and conversation id,
            // then removes it from the adapter at the position carried in the event.
            case "com.gcspublishing.beerforum|delete_conversation":
                HashMap<String, Object> deleteData = event.getData();
                if (deleteData.containsKey("conversation")) {
                    Conversation delete = (Conversation) deleteData.get("conversation");
                    DaoManager.getInstance().deleteConversation(forumStatus.getForumId(), forumStatus.getUserId(), delete.getConv_id());
                    adapter.removeConversation(delete, event.getInteger("position"));
                    ForumUtils.onConversationDeleted();
                }
                break;
            // Only the adapter row at the event's position is marked unread; the cache is left as
            // it is.
            case "com.gcspublishing.beerforum|mark_unread_conversation":
                HashMap<String, Object> maps = event.getData();
                if (maps.containsKey("conversation")) {
                    Conversation unrea = (Conversation) maps.get("conversation");
                    unrea.getConv_id();
                    adapter.markUnread(event.getInteger("position"));
                }
                break;
            // When the event names this forum, the forum status is replaced with the manager's
            // copy for that id.
            case "com.gcspublishing.beerforum|login_request":
                int forumId = event.getInteger("forumid");
                if (forumStatus != null && forumStatus.getId().equals(forumId)) {
                    forumStatus = ConversationManager.getInstance().getForumStatus(forumId);
                }
                break;
            default:
                break;
        }
    }

    //--------------------------------------------------------
    // --------------------- onEvent END -----------------
    //--------------------------------------------------------

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Ignores taps while the list has no conversations and only the footer is showing.
        if (listView.getFooterViewsCount() > 0 && conversations.size() == 0) {
            return;
        }
        // Positions at or beyond the list size are the footer, so they do nothing.
        if (position < conversations.size()) {
            Analytics.trackScreen("pm", forumStatus.tapatalkForum.getGa());
            Analytics.trackForumScreen(forumStatus.tapatalkForum, "pm");
            if (conversations.get(position) != null) {
                final Conversation con = conversations.get(position);
                int page = 0;
                // For type-0 conversations, finds the 10-row cached page that holds this position.
                // Position 0 gives 0.1, so pageCount is 0 and page is 1. Position 9 gives 1.0 with
                // remainder 0, so page is 1. Position 10 gives 1.1 with remainder 1, so page is 2.
                if (con.getType() == 0) {
                    // cached inbox pages hold 10 conversations each
                    float pages = (position + 1) / 10.0F;
                    int pageCount = (int) pages;
                    int intPart = (position + 1) % 10;
                    if (pageCount <= 0) {
                        page = 1;
                    } else {
                        if (intPart > 0) {
                            page += pageCount + 1;
                        } else {
                            page += pageCount;
                        }
                    }
                    // Inclusive cache bounds for that page. Page 1 gives 0..9 and page 2 gives
                    // 10..19.
                    int ds = page * 10 - 10;
                    int de = page * 10 - 1;

                    ConversationListLoader loader = new ConversationListLoader(forumStatus, activity);
                    ConversationListBean list = loader.loadCachedList(1, ds, de, forumStatus);
                    if (list != null) {
                        List<Conversation> cl = list.getList();
                        if (cl != null && cl.size() > 0 && con != null) {
                            for (int i = 0; i < cl.size(); i++) {
                                // Clears the unread flag on the cached copy with the same
                                // conversation id and saves the page back. This keeps the cache
                                // consistent with the in-memory flag cleared below.
                                if (cl.get(i).getConv_id().equals(con.getConv_id())) {
                                    cl.get(i).setNew_post(false);
                                }
                            }
                            loader.saveCachedList(1, ds, de, forumStatus, list);
                        }
                    }

                    ConversationDetailFragment detailfragment = new ConversationDetailFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("conversation", con);
                    b.putSerializable("tapatalk_forum_id", forumStatus.getId());
                    b.putString("conv_title", con.getConv_subject());
                    b.putString("conv_id", con.getConv_id());
                    // Passes the row position so the detail view knows which list entry it came
                    // from.
                    b.putInt("conv_index", position);

                    detailfragment.setArguments(b);
                    // The detail view is only opened when the host is a ForumMenuActivity.
                    if (activity instanceof ForumMenuActivity) {
                        ((ForumMenuActivity) activity)
                                .showFragment(detailfragment);
                    }
                    // The in-memory row is marked read and redrawn even if the cached page was not
                    // found.
                    con.setNew_post(false);
                    refreshAdapter();
                }
            }
        }
    }
    //----------------------------------------------------------
    //------------------ OnItemLongClickListener -----------------
    //----------------------------------------------------------

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Always returns true, so a long press never also fires a click. Footer positions and
        // presses made while an action mode is already open are ignored.
        if (position >= conversations.size()) {
            return true;
        }
        Conversation con = conversations.get(position);
        if (adapter.actionMode != null) {
            return true;
        }
        // The action mode only starts for conversations whose last user id is not blank.
        if (con.getLast_user_id() != null && con.getLast_user_id().trim().length() > 0){
            adapter.actionModeCallback = new ConversationActionMode(this.activity,
                    con, position, this.listView, this.adapter, forumStatus, this);
            adapter.actionModeCallback.setListener(this);
            adapter.actionMode = activity
                    .getToolbar().startActionMode(adapter.actionModeCallback);
            actionModeActive = true;
            refreshAdapter();
        }
        return true;
    }

    //----------------------------------------------------------
    //------------------ OnItemLongClickListener END -----------------
    //----------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true at once. Every other item, including ones handled here, returns the
        // superclass result.
        boolean isConsume = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                return isConsume;
            case ICS_MENU_NEW:
                Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
                intent.putExtra("tapatalk_forum_id", forumStatus.getId());
                intent.putExtra("is_newConversation", true);
                startActivityForResult(intent, 53);
                break;
            case 1150:
                if (adapter != null) {
                    refresh();
                }
                break;
            default:
                break;
        }
        isConsume = super.onOptionsItemSelected(item);
        return isConsume;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() != null) {
            // Removes group-0 items added elsewhere, then adds this fragment's refresh item, id
            // 1150, to the overflow.
            menu.removeGroup(0);
            MenuItem item = menu.add(0, 1150, 0, getString(R.string.forumnavigateactivity_menu_refresh));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume () {
        super.onResume();
        updateActionBar();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the superclass call; onActivityCreated reads it back under this key.
        outState.putSerializable("forumstatus", forumStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // ob estimates how far the list has scrolled from the top: first visible position times
        // the first row's height, minus that row's top offset. For example, row 0 at top -30 gives
        // 30. Pull-to-refresh is enabled only when ob is 0 and no load is running.
        View v = view.getChildAt(0);
        int offset = (v == null) ? 0 : v.getTop();
        int ob = (v == null) ? 0 :
                view.getFirstVisiblePosition() * v.getHeight() - offset;
        if (ob == 0) {
            if (!loading) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        } else {
            refreshLayout.setEnabled(false);
        }

        // Loads more when the last row is visible, no load is running and fewer rows are visible
        // than totalCount. The footer is added after the request starts.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (!loading) && firstVisibleItem + visibleItemCount < totalCount) {
            pageOffset = pageOffset + 10;
            pageSize = pageOffset + 10 - 1;
            loadConversations(true);
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            refreshAdapter();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Updates the action bar only after onActivityCreated has set the host.
        super.setUserVisibleHint(isVisibleToUser);
        if (activity != null) {
            updateActionBar();
        }
    }
}
