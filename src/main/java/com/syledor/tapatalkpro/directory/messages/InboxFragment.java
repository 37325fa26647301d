/*
 * Shows one inbox list that mixes forum conversations (type 0), private messages (type 1) and chat
 * rooms (type 2), all held as CachedMessage rows in a RecyclerView. Chat rooms reach the list
 * through fetchChatRooms, then fetchFirebaseRooms, then roomCache, and loadMessagesInBackground
 * hands a copy of roomCache to a LoadMessagesTask thread. Forum pages are requested through
 * pmManager and the paging state advances on "refresh_home_tab_msg" events. onEventMainThread
 * turns app events into cache edits and reloads. Adapter swipes call onShow to open a row and
 * onHide to delete a row or show room options. onCreateView must run before onActivityCreated,
 * which uses the views it binds.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tracking.EventTracker;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.membership.MembershipManager;
import com.syledor.tapatalkpro.action.ActionHelper;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.adapter.forum.conversation.ConversationActionCallback;
import com.syledor.tapatalkpro.action.forumpm.ConversationListLoader;
import com.syledor.tapatalkpro.action.forumpm.ForumPmSender;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.FeedHost;
import com.syledor.tapatalkpro.activity.forum.profile.ForumProfileFragment;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.PmBoxId;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.api.RoomUpdater;
import com.syledor.tapatalkpro.chat.api.ChatRoomLoader;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.chat.api.RoomListCallback;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginManager;
import com.syledor.tapatalkpro.chat.plugin.listener.LastMessageListener;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.pm.PmBoxLoader;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.NetworkTask;
import com.syledor.tapatalkpro.net.TaskQueue;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.ics.tapatalkid.LoadingDialog;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.syledor.tools.TaggedLog;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.url.ForumUrls;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InboxFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, FeedHost, VisibilityListener {

    public static final String TAG = InboxFragment.class.getSimpleName();
    LoadingDialog loadingDialog;
    /**
     * Kept as a field so onDestroy can detach the same listener instance from the RecyclerView.
     */
    private LoadMoreScrollListener scrollListener;
    private View rootView;
    TimeOutAbleSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    InboxAdapter adapter;
    private PmBoxLoader pmManager;
    ActionHelper actionHelper;
    /**
     * Set true when onRefresh starts a full refresh and cleared by the "finished" refresh event;
     * while true, another onRefresh only stops the spinner.
     */
    volatile boolean refreshing;
    /**
     * Cleared when a page finishes loading; the delete confirmation in onHide shows the empty view
     * only while this is false.
     */
    volatile boolean listLoaded;
    ChatManager chatManager;
    Activity activity;
    View emptyView;
    MessageHandler handler;
    /**
     * Paging offset in steps of 20, matching the page size passed to pmManager.loadPage; onRefresh
     * resets it to 0 and each finished page adds 20, so 0 becomes 20, then 40.
     */
    int offset = 0;
    /**
     * The same list instance is given to InboxAdapter, so edits here show after
     * notifyDataSetChanged; it holds CachedMessage rows and at most one trailing "Loading" String
     * footer.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Keyed by chat room id, as the delete_chatroom and mark_chatroom_read events use it;
     * fetchChatRooms empties it, the room-list callback fills it, and each background load gets a
     * copy of its values.
     */
    HashMap<String, CachedMessage> roomCache = new HashMap<>();
    /**
     * Starts as the host's auInfoLoaded flag and turns true on the update_msg_tab_after_auinfo
     * event; onRefresh does a network refresh only once this is true.
     */
    boolean initialized = false;
    /**
     * One-shot guard for checkServicesAndLoad: once it has started the first background load,
     * later visibility changes do not start it again.
     */
    private boolean loadStarted = false;
    /**
     * Set by onSwipeStart while a row swipe has disabled pull-to-refresh; resetSwipeState consumes
     * it to send one synthetic touch.
     */
    private boolean pendingTouch = false;
    private String trackType = "";
    /**
     * Guards against overlapping chat room fetches. The room-list callback, a failed chat login
     * and a failed Play Services check reset it to false.
     */
    boolean chatFetching = false;
    /**
     * Read by onCreateOptionsMenu, which drops the mark-as-read menu group while this is true.
     */
    volatile boolean emptyStateShown = false;
    /**
     * Makes the first onResume fetch chat rooms without checking the chat refresh timestamp.
     */
    private boolean firstResume = true;
    /**
     * Held in a field, not a local, so the room-lookup callback in the new_chat_message case can
     * still reach the message after the event handler returns.
     */
    BMessage pendingMessage = null;
    /**
     * Used to look up the TapatalkForum for a row's forum id before opening or deleting it.
     */
    FollowChecker forumLoader = new FollowChecker();

    /** Builds an inbox item for a chat room, with a preview of its latest message. */
    CachedMessage buildChatItem(BThread thread, BMessage lastMessage) {
        // Type 2 marks a chat row; onShow sends any type other than 0 and 1 to the chat screen,
        // and onHide handles 2 as a room.
        CachedMessage cached = new CachedMessage();
        cached.setType(Integer.valueOf(2));
        cached.setThread(thread);
        // User, owner, forum and message ids are set so a room row is found by user id, ForumId =
        // room id, OwnerId, MessageId = room id and Type 2, which is the exact query the
        // refresh_hidestatus_chatroom event uses.
        cached.setUserId("" + UserSession.getInstance().getAuid());
        cached.setForumId(thread.getEntityID());
        cached.setOwnerId("" + UserSession.getInstance().getAuid());
        cached.setMessageId(thread.getEntityID());
        // The thread's deleted flag is copied only when userHide is 2; for every other hide value
        // the row is stored as not deleted.
        if (thread.getUserHide().intValue() == 2) {
            cached.setDeleted(Boolean.valueOf(thread.isDeleted()));
        } else {
            cached.setDeleted(Boolean.valueOf(false));
        }
        cached.setRoomName(thread.getName());
        cached.setLogo(thread.getLogo());
        // Looks up the link row for the current user and this thread; for "invitegroup" rooms with
        // a link row its join time is passed as the second argument, and all other rooms pass 0.
        BLinkData linkData = DaoCore.fetchEntityWithProperties(BLinkData.class,
                new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
                chatManager.getCurrentUser().getId(), thread.getId());
        List<BMessage> messages;
        if (linkData != null && "invitegroup".equals(thread.getType())) {
            messages = BThread.getMessagesForThreadForEntityID(thread.getId(), linkData.getJoinTime().longValue(), 0);
        } else {
            messages = BThread.getMessagesForThreadForEntityID(thread.getId(), 0L, 0);
        }
        StringBuilder builder = new StringBuilder();
        // The first element of the message list is used as the preview; with an empty list the row
        // shows the "no messages" text instead.
        if (messages.size() > 0) {
            BMessage latest = messages.get(0);
            // A hidden message at the head is skipped in favour of the next one, when there is one.
            if (ChatManager.isSystemMessage(latest) && messages.size() > 1) {
                latest = messages.get(1);
            }
            if (!StringUtil.isEmpty(latest.getEntityID())) {
                cached.setLastMessageId(latest.getEntityID());
            }
            cached.setTime(new Date(latest.getDate().getTime()));
            // The preview is "Sender (forum name):text" in group rooms and just the text in "1to1"
            // rooms; for example sender "Ann", forum name "ann_f" and text "hi" give "Ann
            // (ann_f):hi", while a photo puts the photo label in place of the text.
            if (latest.getType().intValue() == 2) {
                // Photo message
                if ("1to1".equals(thread.getType())) {
                    builder.append(activity.getString(R.string.chat_photo));
                } else if (latest.getSender() != null && !StringUtil.isEmpty(latest.getSender().getName())) {
                    // The regex replaces everything from "tapasr_" to the end of the name with the
                    // localized "unregistered" label, so a name starting with that prefix shows
                    // only the label.
                    builder.append(latest.getSender().getName()
                            .replaceAll("tapasr_.*",
                            TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    if (StringUtil.isNotEmpty(latest.getForumUserName())) {
                        builder.append(" (");
                        builder.append(latest.getForumUserName());
                        builder.append(")");
                    }
                    builder.append(":");
                    builder.append(activity.getString(R.string.chat_photo));
                } else if (lastMessage != null && !StringUtil.isEmpty(lastMessage.getSenderName())) {
                    builder.append(lastMessage.getSenderName()
                            .replaceAll("tapasr_.*",
                            TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    if (StringUtil.isNotEmpty(lastMessage.getForumUserName())) {
                        builder.append(" (");
                        builder.append(lastMessage.getForumUserName());
                        builder.append(")");
                    }
                    builder.append(":");
                    builder.append(activity.getString(R.string.chat_photo));
                } else {
                    builder.append(activity.getString(R.string.chat_photo));
                }
            } else if ("1to1".equals(thread.getType())) {
                builder.append(latest.getText());
            } else if (latest.getSender() != null && !StringUtil.isEmpty(latest.getSender().getName())) {
                builder.append(latest.getSender().getName()
                        .replaceAll("tapasr_.*",
                        TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                if (StringUtil.isNotEmpty(latest.getForumUserName())) {
                    builder.append(" (");
                    builder.append(latest.getForumUserName());
                    builder.append(")");
                }
                builder.append(":");
                builder.append(latest.getText());
            } else if (lastMessage != null && !StringUtil.isEmpty(lastMessage.getSenderName())) {
                builder.append(lastMessage.getSenderName()
                        .replaceAll("tapasr_.*",
                        TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                if (StringUtil.isNotEmpty(lastMessage.getForumUserName())) {
                    builder.append(" (");
                    builder.append(lastMessage.getForumUserName());
                    builder.append(")");
                }
                builder.append(":");
                builder.append(latest.getText());
            } else {
                builder.append(latest.getText());
            }
        } else {
            builder.append(activity.getString(R.string.chat_no_msg));
        }
        cached.setContent(builder.toString());
        // The row counts as unread when the thread has at least one unread message; the count
        // itself is not stored.
        cached.setUnread(Boolean.valueOf(thread.getUnReadMessages().size() > 0));
        cached.setUserHide(thread.getUserHide());
        return cached;
    }

    void updateUnreadCounts(ArrayList list) {
        // The host must be an AccountEntryActivity, since the cast fails otherwise.
        new UnreadCountTask((AccountEntryActivity) activity).updateCounts(list);
    }

    private void deleteMessage(String messageId, String forumId, int type) {
        try {
            // Deletes only rows that match the current user, forum, type and message id, so the
            // same message id under another forum or type stays; any exception is printed and the
            // list is not reloaded.
            DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()),
                    MessageDao.Properties.ForumId.eq(forumId), MessageDao.Properties.Type.eq(type), MessageDao.Properties.MessageId.eq(messageId)).buildDelete().executeDeleteWithoutDetachingEntities();
            loadMessagesInBackground();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    static void removeCachedMessages(Object... objArr) {
        DaoManager.getMessageDao();
        // Delegates room-row removal to MessageDao.deleteChatRooms with the given room ids.
        MessageDao.deleteChatRooms(objArr);
    }

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    private void refreshIfStale() {
        long currentTimeMillis = System.currentTimeMillis();
        // Divides by 1000 with integer arithmetic, so a refresh 1800 s and 999 ms old counts as
        // 1800 s and is still fresh; only 1801 s or more triggers onRefresh.
        long lastRefresh = PrefsUtil.getPrefs(activity).getLong(PrefsUtil.KEY_INBOX_LAST_REFRESH, 0L);
        // A missing timestamp (0) or one later than now both count as stale; for example a refresh
        // 10 minutes ago is 600 s, so only chat rooms are fetched.
        if (lastRefresh == 0 || lastRefresh > currentTimeMillis || (currentTimeMillis - lastRefresh) / 1000 > 1800) {
            onRefresh();
        } else {
            fetchChatRooms();
        }
    }

    private void checkServicesAndLoad() {
        if (activity != null && !loadStarted) {
            // When the Play Services check fails, a preference flag is written so that this check
            // is skipped on later calls.
            if (!PrefsUtil.isPlayServicesDialogShown(activity)) {
                if (!ChatManager.getInstance().checkPlayServices(activity, true)) {
                    PrefsUtil.getPrefs(activity).edit().putBoolean("showed_google_play_services_dialog", true).apply();
                }
            }
            // The first background load starts only while the list is empty; loadStarted is set
            // only on that path, so a non-empty list leaves the guard open.
            if (items.size() <= 0) {
                loadStarted = true;
                loadMessagesInBackground();
            }
        }
    }

    final void stopRefreshIfEmpty() {
        // Asks the loader for the page at offset with size 20; only when it returns 0 on the first
        // page does the spinner stop, and the empty view appears only if no row exists yet.
        if (pmManager.loadPage(offset, 20) == 0 && offset == 0) {
            swipeRefreshLayout.setRefreshing(false);
            if (items.size() == 0) {
                emptyStateShown = true;
                showEmptyView();
            }
        }
    }

    final void loadMessagesInBackground() {
        // Passes a copy of roomCache's values, so the worker never iterates the live map that
        // fetchChatRooms clears; each call starts its own thread, so loads can overlap.
        new Thread(new LoadMessagesTask(this, new ArrayList<CachedMessage>(roomCache.values()))).start();
    }

    private void fetchChatRooms() {
        // The cache is cleared even when a fetch is already running and the call then returns
        // without fetching.
        roomCache.clear();
        if (!chatFetching) {
            chatFetching = true;
            if (chatManager.isLoggedIn()) {
                // Fetches rooms only when the chat session is logged in and the stored chat
                // authentication id equals the current account id; otherwise initChat logs in
                // again with ChatLoginCallback.
                if (com.braunster.chatsdk.network.BNetworkManager.preferences.getString("authentication-id", "").equals(String.valueOf(UserSession.getInstance().getAuid()))) {
                    if (chatManager.checkPlayServices(activity, false)) {
                        fetchFirebaseRooms();
                        return;
                    }
                    chatFetching = false;
                    return;
                }
            }
            chatManager.initChat(activity, true, new ChatLoginCallback(this));
        }
    }

    final void fetchFirebaseRooms() {
        new ChatRoomLoader(activity).fetchRooms(ForumUrls.getListRoomUrl(activity, null), new RoomListCallback() {
            @Override
            public final void onRoomsLoaded(HashMap<String, CachedMessage> map) {
                // The guard is reset before the map is checked, so an empty or null result still
                // allows the next fetch.
                chatFetching = false;
                // A null or empty result leaves roomCache empty and starts no reload, so the list
                // keeps showing what it had.
                if (map != null && map.size() > 0) {
                    roomCache.putAll(map);
                    loadMessagesInBackground();
                }
                int userId = UserSession.getInstance().getAuid();
                // An account id of -1 skips the listener; otherwise a LastMessageListener is added
                // to a Realtime Database query on the user's lastMessage node each time the room
                // list loads.
                if (userId != -1) {
                    // Listen for the user's latest chat message, ordered by timestamp
                    String url = "https://inbox-app.example/production/users/" + userId + "/lastMessage";
                    com.google.firebase.database.Query query = com.google.firebase.database.FirebaseDatabase.getInstance().getReferenceFromUrl(url).orderByPriority()
                            .endAt(com.google.firebase.database.ServerValue.TIMESTAMP.get("timestamp"));
                    ChatPluginManager.getInstance().addQueryListener(query, new LastMessageListener());
                }
            }
        });
    }

    /** Current vertical scroll position of the list, estimated from the first visible row. */
    int getScrollOffset() {
        int scrollY = 0;
        View childAt = layoutManager.getChildAt(0);
        if (childAt != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int top = -childAt.getTop();
            // Assumes every row is as tall as the first visible one; for example position 3, row
            // height 120 and child top -40 give 3 * 120 + 40 = 400.
            scrollY = firstVisiblePosition * childAt.getHeight() + top;
        }
        return scrollY;
    }

    final void startBackgroundSync() {
        // Recounts unread items on a new thread; the host must be an AccountEntryActivity for the
        // cast.
        new Thread(new UnreadCountTask((AccountEntryActivity) activity)).start();
    }

    final void showEmptyView() {
        // Does nothing when the host is an AccountEntryActivity showing a tab other than 2; any
        // other host always shows the empty view.
        if (!((activity instanceof AccountEntryActivity)
                && ((AccountEntryActivity) activity).currentTab != 2)) {
            if (emptyView == null) {
                // A ViewStub can be inflated only once, so the inflated view is kept in emptyView
                // and reused on later calls.
                emptyView = ((ViewStub) rootView.findViewById(R.id.no_data_layout)).inflate();
            }
            if (emptyView != null) {
                int dimension = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
                emptyView.setPadding(dimension, 0, dimension, 0);
                emptyView.setVisibility(View.VISIBLE);
            }
            if (getActivity() != null) {
                // Invalidating the menu re-runs onCreateOptionsMenu, which reads emptyStateShown
                // to show or drop mark-as-read.
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /** Appends the loading footer after the last inbox item. */
    void showLoadingFooter() {
        try {
            // The footer is added only after a CachedMessage, so repeated calls never stack
            // footers and an empty list gets none.
            if (items.size() > 0 && items.get(items.size() - 1) instanceof CachedMessage) {
                items.add("Loading");
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            // Invalidates the menu so onCreateOptionsMenu runs again and sees the current
            // emptyStateShown value.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void resetSwipeState() {
        // Undoes onSwipeStart: pull-to-refresh comes back once the row swipe has ended.
        swipeRefreshLayout.setEnabled(true);
        if (pendingTouch) {
            pendingTouch = false;
            long uptimeMillis = SystemClock.uptimeMillis();
            // Action 0 is ACTION_DOWN; feeding one synthetic down event at (0, 0) gives the
            // refresh layout a new gesture start in place of the one it missed while disabled.
            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, 0.0f, 0.0f, 0);
            swipeRefreshLayout.onTouchEvent(obtain);
            // MotionEvent.obtain takes an event from a shared pool, so it is recycled right after
            // use.
            obtain.recycle();
        }
    }

    @Override
    public final void onShow(final int position) {
        // Positions outside the list are ignored, and so is the "Loading" footer, since only
        // CachedMessage rows open anything.
        if (items != null && position >= 0 && position < items.size()) {
            Object obj = items.get(position);
            if (obj instanceof CachedMessage) {
                final CachedMessage cached = (CachedMessage) obj;
                String cardType;
                // Forum conversation
                if (cached.getType().intValue() == 0) {
                    // The new-post flag is read before it is cleared, so the opened conversation
                    // still gets the original value while the stored row becomes read.
                    boolean newPost = cached.isNewPost();
                    if (newPost) {
                        cached.setNewPost(Boolean.valueOf(false));
                        adapter.notifyDataSetChanged();
                        DaoManager.getMessageDao().insertOrReplace(cached);
                        // Recounts unread badges only when the row was actually new.
                        startBackgroundSync();
                    }
                    Conversation conversation = new Conversation();
                    conversation.setConv_id(cached.getMessageId());
                    conversation.setNew_post(newPost);
                    conversation.setConv_subject(cached.getSubject());
                    Intent intent = new Intent(activity, TkConversationActivity.class);
                    HashMap hashMap = new HashMap();
                    // need_get_config and the forum lookup let the conversation screen load forum
                    // settings it has not cached.
                    hashMap.put("forum", forumLoader.getForum(activity, cached.getForumId()));
                    hashMap.put("conversation", conversation);
                    hashMap.put("conv_id", conversation.getConv_id());
                    hashMap.put("conv_title", cached.getSubject());
                    hashMap.put("fid", cached.getForumId());
                    hashMap.put("need_get_config", Boolean.valueOf(true));
                    intent.putExtra("hashmap", hashMap);
                    intent.putExtra("viewConvos", true);
                    intent.putExtra("tapatalk_forum_id", cached.getForumId());
                    activity.startActivity(intent);
                    cardType = "msg";
                // Private message
                } else if (cached.getType().intValue() == 1) {
                    // A private message row is read-marked by zeroing its unread count, stored,
                    // and the badges are recounted.
                    if (cached.getUnreadCount().intValue() != 0) {
                        cached.setUnreadCount(Integer.valueOf(0));
                        adapter.notifyDataSetChanged();
                        DaoManager.getMessageDao().insertOrReplace(cached);
                        startBackgroundSync();
                    }
                    PrivateMessage message = new PrivateMessage();
                    message.setMsgid(cached.getMessageId());
                    message.setMsgState(0);
                    message.setInbox(true);
                    message.setMsgSubject(cached.getSubject());
                    Intent intent = new Intent(activity, PMContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pm", message);
                    bundle.putSerializable("forum", forumLoader.getForum(activity, cached.getForumId()));
                    intent.putExtra("need_get_config", true);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    cardType = "msg";
                // Chat room
                } else {
                    // A chat row with no thread shows a network error and returns before the click
                    // is tracked.
                    if (cached.getThread() == null) {
                        Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(activity, ChatRoomChatActivity.class);
                    // Passes the thread fetched by entity id, which creates a local entity if none
                    // exists; request code 62056 identifies the result from the chat screen.
                    intent.putExtra("bthread", DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, cached.getThread().getEntityID()));
                    activity.startActivityForResult(intent, 62056);
                    if (cached.isUnread()) {
                        cached.setUnread(Boolean.valueOf(false));
                        adapter.notifyDataSetChanged();
                        DaoManager.getMessageDao().insertOrReplace(cached);
                        startBackgroundSync();
                    }
                    cardType = "chat";
                }
                TapatalkTracker.getInstance().trackEvent("global_inbox_card_clicked", "type", cardType);
            }
        }
    }

    @Override
    public final void onSwipeStart() {
        // Called when a row swipe begins; pull-to-refresh is turned off so the swipe does not also
        // start a refresh.
        swipeRefreshLayout.setEnabled(false);
        pendingTouch = true;
    }

    @Override
    public final void onHide(final int position) {
        // Same bounds and footer checks as onShow; only CachedMessage rows react.
        if (items != null && position >= 0 && position < items.size()) {
            Object obj = items.get(position);
            if (obj instanceof CachedMessage) {
                final CachedMessage cached = (CachedMessage) obj;
                switch (cached.getType()) {
                    case 0:
                    case 1: {
                        // Forum conversation or private message
                        new EventTracker(activity, 5, null, EventTracker.INBOX_DELETE).send();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // On confirmation the local row goes first, then the remote delete runs
                        // once the forum status is loaded; onFailure is empty, so the local delete
                        // stands either way.
                        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                DaoManager.getMessageDao().delete(cached);
                                items.remove(cached);
                                adapter.notifyDataSetChanged();
                                // The empty view is shown only when this was the last row and
                                // listLoaded is false.
                                if (items.size() == 0 && !listLoaded) {
                                    emptyStateShown = true;
                                    showEmptyView();
                                }
                                // Recounts badges only if the deleted row still carried unread
                                // state.
                                if (cached.isNewPost() || cached.getUnreadCount().intValue() != 0) {
                                    startBackgroundSync();
                                }
                                TapatalkForum forum = forumLoader.getForum(activity, cached.getForumId());
                                new ForumStatusLoader(activity, forum).fetchForumStatus(false, new ForumStatusLoadCallback() {
                                    @Override
                                    public final void onForumStatus(ForumStatus forumStatus) {
                                        // The loaded status is stored in ForumProfileFragment and
                                        // ConversationManager before the remote delete.
                                        ForumProfileFragment.currentForumStatus = forumStatus;
                                        ConversationManager.getInstance().setForumStatus(ForumProfileFragment.currentForumStatus);
                                        if (cached.getType().intValue() == 1) {
                                            List<PmBoxId> list = DaoManager.getPmBoxIdDao().queryBuilder().where(PmBoxIdDao.Properties.ForumId.eq(cached.getForumId())).list();
                                            // Takes the box id from the first PmBoxId row for this
                                            // forum, or "" when the forum has none.
                                            String boxId = !StringUtil.isEmpty(list) ? list.get(0).getBoxId() : "";
                                            new ForumPmSender(activity, forumStatus).deleteMessage(cached.getMessageId(), boxId, null);
                                        } else {
                                            forumStatus.isXF();
                                            // Conversations (type 0) are left instead of deleted,
                                            // matching the "delete and unfollow" title.
                                            new ConversationListLoader(forumStatus, activity).leaveConversation(cached.getMessageId(), (ConversationActionCallback) null);
                                        }
                                    }

                                    @Override
                                    public final void onFailure(boolean result, String errorMsg) {
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        // Type 0 gets the "delete and unfollow" title and type 1 the plain delete
                        // title.
                        builder.setTitle(cached.getType().intValue() == 0 ? activity.getString(R.string.delete_and_unfollow) : activity.getString(R.string.forumnavigateactivity_dlg_item_delete));
                        builder.create().show();
                        break;
                    }
                    case 2: {
                        // Chat room
                        final BThread bThread = cached.getThread();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(cached.getRoomName());
                        final ArrayList arrayList = new ArrayList();
                        // The mute preference defaults to true and true means the room is not
                        // muted, so the menu offers "mute"; false offers "unmute".
                        if (PrefsUtil.getPrefs(activity).getBoolean("mute_room_" + bThread.getEntityID(), true)) {
                            arrayList.add(activity.getString(R.string.notification_settings_mute));
                        } else {
                            arrayList.add(activity.getString(R.string.unmute));
                        }
                        // Hide is offered only for public "invitegroup" rooms; delete is always
                        // offered, and delete-and-unfollow for every type except "1to1".
                        if (bThread.getType() != null && bThread.getType().equals("invitegroup")
                                && bThread.isPublicRoom()) {
                            arrayList.add(activity.getString(R.string.hide));
                        }
                        arrayList.add(activity.getString(R.string.delete_reason_dialog_title));
                        // A room whose type is null is treated like any room other than "1to1".
                        if (!"1to1".equals(bThread.getType())) {
                            arrayList.add(activity.getString(R.string.delete_and_unfollow));
                        }
                        builder.setAdapter(new RoomOptionsAdapter(this, arrayList), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The menu's entries vary per room, so the choice is matched by
                                // its label text instead of its index.
                                if (((String) arrayList.get(i)).equals(activity.getString(R.string.notification_settings_mute))) {
                                    // Muting stores false locally and sends setting value 1;
                                    // unmuting stores true and sends 0.
                                    PrefsUtil.getPrefs(activity).edit().putBoolean("mute_room_" + bThread.getEntityID(), false).apply();
                                    ApiRequest.send(activity, ForumUrls.getSettingAddUrl(activity, "mute_room_" + bThread.getEntityID(), 1), null);
                                    return;
                                } else if (((String) arrayList.get(i)).equals(activity.getString(R.string.unmute))) {
                                    PrefsUtil.getPrefs(activity).edit().putBoolean("mute_room_" + bThread.getEntityID(), true).apply();
                                    ApiRequest.send(activity, ForumUrls.getSettingAddUrl(activity, "mute_room_" + bThread.getEntityID(), 0), null);
                                    return;
                                } else if (!((String) arrayList.get(i)).equals(activity.getString(R.string.delete_reason_dialog_title))) {
                                    if (((String) arrayList.get(i)).equals(activity.getString(R.string.delete_and_unfollow))) {
                                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(activity);
                                        confirmBuilder.setMessage(activity.getResources().getString(R.string.chat_delete_and_leave_new_msg));
                                        confirmBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        // Delete-and-unfollow goes through a second confirmation,
                                        // and the thread is removed only on "agree".
                                        confirmBuilder.setPositiveButton(activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                ChatManager.getInstance().deleteThread(bThread, true);
                                            }
                                        });
                                        AlertDialog create = confirmBuilder.create();
                                        create.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        create.show();
                                        return;
                                    } else if (((String) arrayList.get(i)).equals(activity.getString(R.string.hide))) {
                                        // Hide sets the room's inbox visibility to 2.
                                        MembershipManager.setInboxVisibility(activity, bThread, 2);
                                        return;
                                    } else {
                                        return;
                                    }
                                } else if ("1to1".equals(bThread.getType())) {
                                    ChatManager.getInstance().deleteThread(bThread, true);
                                } else {
                                    new RoomUpdater(activity).hideRoom(bThread.getEntityID(), 1, null);
                                }
                                ForumUtils.notifyRoomsDeleted(new String[]{bThread.getEntityID()});
                            }
                        });
                        builder.create().show();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    public final void releaseHelpers() {
        // Both helpers are created in onActivityCreated, so the null checks cover calls made
        // before that.
        if (pmManager != null) {
            pmManager.cancel();
        }
        if (actionHelper != null) {
            actionHelper.cancel();
        }
    }

    public final void startManualSync() {
        // Skipped while the activity is finishing; the loading dialog is created once and reused,
        // and MarkAllReadTask runs on a new thread.
        if (activity != null && !activity.isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity, R.string.processing);
            }
            loadingDialog.show();
            new Thread(new MarkAllReadTask(this)).start();
        }
    }

    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Later steps use this activity reference, and recyclerView and swipeRefreshLayout must
        // already be bound by onCreateView.
        activity = getActivity();
        setHasOptionsMenu(true);
        handler = new MessageHandler(this);
        // Opening from a push clears the notification cache before the list loads.
        if (activity.getIntent().getBooleanExtra("isFromPush", false)) {
            DaoManager.getNotificationCache().clear();
        }
        chatManager = ChatManager.getInstance();
        // The adapter shares the items list, so later list edits need only notifyDataSetChanged.
        adapter = new InboxAdapter(activity, items);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        pmManager = new PmBoxLoader(activity);
        actionHelper = new ActionHelper(activity);
        if (activity instanceof AccountEntryActivity) {
            initialized = ((AccountEntryActivity) activity).auInfoLoaded;
        }
        // Badges are recounted and the staleness check runs every time; the first background load
        // starts here only if the fragment is visible, otherwise setUserVisibleHint starts it.
        startBackgroundSync();
        refreshIfStale();
        if (getUserVisibleHint()) {
            checkServicesAndLoad();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (recyclerView != null) {
            // The margin dimension can differ between configurations, so the padding is read and
            // applied again on each change.
            int horizontalMargin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        }
        if (emptyView != null) {
            int horizontalMargin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            emptyView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (activity != null) {
            // Mark-as-read goes into group 4 with id 66666, which onOptionsItemSelected matches;
            // while the empty state is shown the whole group is removed again.
            menu.removeGroup(0);
            menu.add(4, 66666, 0, R.string.mark_as_read);
            if (emptyStateShown) {
                menu.removeGroup(4);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.tab_layout_message, viewGroup, false);
        swipeRefreshLayout = (TimeOutAbleSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Sets up the layout's refresh timeout before any refresh starts.
        swipeRefreshLayout.initTimeout();
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.setNestedScrollingEnabled(true);
        // The listener drives paging on scroll, and onDestroy removes it again.
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending handler messages so none reach the fragment after it is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    public void onEventMainThread(Object obj) {
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            // Partial progress on the first page with a non-zero count triggers an early reload so
            // rows appear before paging finishes.
            if (bundle.containsKey("event_name") && "com.gcspublishing.beerforum|refresh_home_tab_msg".equals(bundle.get("event_name"))) {
                boolean finished = bundle.getBoolean("finished", false);
                if (!finished && offset == 0 && bundle.getInt("list_count", 0) > 0) {
                    loadMessagesInBackground();
                }
                if (finished) {
                    new StringBuilder("Total finished,before clear,page:").append(offset);
                    new StringBuilder("Total finished,before clear,list size+").append(items.size());
                    // A finished page moves the offset on by 20, stops and re-enables the spinner,
                    // clears the paging flags and reloads.
                    offset += 20;
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    refreshing = false;
                    listLoaded = false;
                    loadMessagesInBackground();
                }
            }
        } else if (obj instanceof EventMessage) {
            EventMessage eventMessage = (EventMessage) obj;
            switch (eventMessage.getEventName()) {
                case "com.gcspublishing.beerforum|update_msg_tab_after_auinfo":
                    // Runs once, after account info arrives; before that onRefresh does no network
                    // refresh, so this retries it.
                    if (!initialized) {
                        initialized = true;
                        refreshIfStale();
                    }
                    break;
                case "com.gcspublishing.beerforum|delete_chatroom":
                    // The reload stores the kept room rows again, so the rooms leave those first.
                    roomCache.keySet().removeAll(Arrays.asList((String[]) eventMessage.getData().get("threadid")));
                    removeCachedMessages((String[]) eventMessage.getData().get("threadid"));
                    loadMessagesInBackground();
                    break;
                case "com.gcspublishing.beerforum|load_chatroom_message": {
                    MapReader mapReader = new MapReader(eventMessage.getData());
                    // The message is looked up by last_msgid; with no id or no local message
                    // nothing happens, and otherwise the message is tied to the room's thread,
                    // created if needed.
                    String lastMessageId = mapReader.getString("last_msgid", "");
                    String roomId = mapReader.getString("roomid", "");
                    BMessage bMessage;
                    if (!StringUtil.isEmpty(lastMessageId)) {
                        bMessage = DaoCore.fetchEntityWithEntityID(BMessage.class, lastMessageId);
                    } else {
                        bMessage = null;
                    }
                    if (bMessage != null) {
                        BThread bThread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, roomId);
                        TaggedLog.d("chatfirst", bThread.getName() + " load message finished");
                        bMessage.setThread(bThread);
                        new LoadChatMessageTask(this).execute(new BMessage[]{bMessage});
                    }
                    break;
                }
                case "com.gcspublishing.beerforum|load_user_last_message": {
                    HashMap<String, Object> data = eventMessage.getData();
                    if (data.containsKey("bmessage")) {
                        BMessage bMessage = (BMessage) data.get("bmessage");
                        new LoadChatMessageTask(this).execute(new BMessage[]{bMessage});
                    }
                    break;
                }
                case "com.gcspublishing.beerforum|load_newchatroom": {
                    MapReader mapReader = new MapReader(eventMessage.getData());
                    TaggedLog.d("firebase", "receive UserDetailsChange() called");
                    String roomsUpdated = mapReader.getString("rooms_updated", "");
                    // Refetches rooms only when the rooms_updated value differs from the one held
                    // for the current user.
                    if (!ChatManager.getInstance().getCurrentUser().getUserRoomsUpdated().equals(roomsUpdated)) {
                        fetchFirebaseRooms();
                    }
                    break;
                }
                case "com.gcspublishing.beerforum|refresh_chatroom":
                    fetchChatRooms();
                    break;
                case "com.gcspublishing.beerforum|refresh_hidestatus_chatroom": {
                    String roomId = (String) eventMessage.getData().get("chat_room_id");
                    Integer visibleStatus = (Integer) eventMessage.getData().get("chat_room_visible_status");
                    if (!StringUtil.isEmpty(roomId) && visibleStatus != null) {
                        try {
                            // Matches the room row by the same keys buildChatItem sets; unique()
                            // throws if several rows match, and the catch then skips the reload.
                            CachedMessage cachedMessage = (CachedMessage) DaoManager.getMessageDao().queryBuilder()
                                    .where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.ForumId.eq(roomId),
                                            MessageDao.Properties.OwnerId.eq(UserSession.getInstance().getAuid()), MessageDao.Properties.MessageId.eq(roomId),
                                            MessageDao.Properties.Type.eq(2))
                                    .unique();
                            if (cachedMessage != null) {
                                cachedMessage.setUserHide(visibleStatus);
                                DaoManager.getMessageDao().insertOrReplaceInTx(new CachedMessage[]{cachedMessage});
                            }
                            // The list reloads even when no stored row matched.
                            loadMessagesInBackground();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    break;
                }
                case "com.gcspublishing.beerforum|mark_chatroom_read": {
                    String roomId = eventMessage.getString("roomid");
                    // Only rooms held in roomCache are marked read and stored, but the badges are
                    // recounted either way.
                    if (roomCache != null && roomCache.containsKey(roomId)) {
                        CachedMessage cachedMessage = roomCache.get(roomId);
                        cachedMessage.setUnread(Boolean.valueOf(false));
                        DaoManager.getMessageDao().insertOrReplaceInTx(new CachedMessage[]{cachedMessage});
                        adapter.notifyDataSetChanged();
                    }
                    startBackgroundSync();
                    break;
                }
                case "com.gcspublishing.beerforum|new_chat_message": {
                    HashMap<String, Object> data = eventMessage.getData();
                    if (data.containsKey("bmessage")) {
                        // The field keeps the previous message when this event has no "bmessage"
                        // entry.
                        pendingMessage = (BMessage) data.get("bmessage");
                    }
                    BThread bThread = DaoCore.fetchEntityWithEntityID(BThread.class, eventMessage.getString("roomid"));
                    if (pendingMessage.getThread() == null) {
                        // Room unknown locally: fetch its details before showing the message
                        new ChatRoomLoader(activity, TapatalkEngine.CallMethod.SNC).fetchRoomsWithCallback(ForumUrls.getListRoomUrl(activity, pendingMessage.getEntityID()), new ChatResultCallback() {
                            @Override
                            public final void onResponse(ApiResponse apiResponse) {
                                if (apiResponse != null && apiResponse.getCode() == 0) {
                                    ChatManager.getInstance();
                                    ChatRoomListBean parseRoom = ChatManager.parseRoom(apiResponse.getData());
                                    // Builds the local thread from the room details in the
                                    // response, marks the user as in the room, stores it, and only
                                    // then loads the waiting message.
                                    BThread bThread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, parseRoom.getRoomId());
                                    bThread.setName(parseRoom.getRoomName());
                                    bThread.setLogo(parseRoom.getRoomLogo());
                                    bThread.setRole(parseRoom.getUserRole());
                                    bThread.setCreationDate(new Date(parseRoom.getRoomCreatTime()));
                                    bThread.setType(parseRoom.getRoomType());
                                    bThread.setReadTime(new Date(parseRoom.getLastUserReadTime()));
                                    bThread.setCreatorEntityId(parseRoom.getRoomCreator());
                                    bThread.setChatInvite(parseRoom.isRoomInvite());
                                    bThread.setRoomMemberCount(parseRoom.getRoomUsersCount());
                                    bThread.setNotChangeName(parseRoom.isNotChangeName());
                                    bThread.setInRoom(Boolean.TRUE);
                                    DaoCore.updateEntity(bThread);
                                    pendingMessage.setThread(bThread);
                                    new LoadChatMessageTask(InboxFragment.this).execute(new BMessage[]{pendingMessage});
                                }
                            }
                        });
                        break;
                    }
                    // A message whose thread is already set is re-pointed at the thread fetched by
                    // the event's roomid.
                    if (pendingMessage != null) {
                        pendingMessage.setThread(bThread);
                    }
                    new LoadChatMessageTask(this).execute(new BMessage[]{pendingMessage});
                    break;
                }
                case "com.gcspublishing.beerforum|del_or_logout_forum":
                    if (eventMessage.getData().get("forumid") instanceof String) {
                        String forumId = (String) eventMessage.getData().get("forumid");
                        // Removes every stored row of that forum for the current user, of every
                        // type, then reloads.
                        DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.UserId.eq("" + UserSession.getInstance().getAuid()), MessageDao.Properties.ForumId.eq(forumId)).buildDelete().executeDeleteWithoutDetachingEntities();
                        loadMessagesInBackground();
                    }
                    break;
                case "com.gcspublishing.beerforum|leave_delete_conversation":
                    // Removes a left conversation as type 0; the delete_pm case below uses type 1.
                    deleteMessage((String) eventMessage.getData().get("conversation_id"), (String) eventMessage.getData().get("forumid"), 0);
                    break;
                case "com.gcspublishing.beerforum|delete_pm":
                    deleteMessage((String) eventMessage.getData().get("pm_id"), (String) eventMessage.getData().get("forumid"), 1);
                    break;
                case "refresh_inbox":
                    loadMessagesInBackground();
                    break;
                case "reconnect_firebase":
                    fetchFirebaseRooms();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // 66666 is the id of the mark-as-read item added in onCreateOptionsMenu.
        if (menuItem.getItemId() == 66666) {
            startManualSync();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRefresh() {
        if (!initialized) {
            // The posted call runs after the synchronous setRefreshing(false) further down, so the
            // spinner stays on while account info is pending.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public final void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (initialized && !refreshing) {
                // Records the refresh time read by refreshIfStale, sets refreshing to block
                // overlaps, and restarts paging at offset 0.
                PrefsUtil.getPrefs(activity).edit().putLong(PrefsUtil.KEY_INBOX_LAST_REFRESH, System.currentTimeMillis()).apply();
                refreshing = true;
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public final void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                offset = 0;
                // Starts the first page request and stops the spinner at once if that page is
                // empty; then the chat rooms are refetched.
                stopRefreshIfEmpty();
                fetchChatRooms();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // Offline with no rows shows the empty view; offline with rows keeps them and just
            // stops the spinner.
            if (items.size() == 0) {
                emptyStateShown = true;
                showEmptyView();
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            long currentTimeMillis = System.currentTimeMillis();
            long lastRefresh = PrefsUtil.getPrefs(activity).getLong(PrefsUtil.KEY_CHAT_LAST_REFRESH, 0L);
            // Later resumes refetch rooms only when the chat refresh timestamp is missing, in the
            // future, or older than 1800 s.
            if (lastRefresh == 0 || lastRefresh > currentTimeMillis || (currentTimeMillis - lastRefresh) / 1000 > 1800) {
                firstResume = false;
                fetchChatRooms();
            }
        } else {
            firstResume = false;
            fetchChatRooms();
        }
        if (activity != null) {
            String pendingForumIds = PrefsUtil.getPrefs(activity).getString(PrefsUtil.KEY_PENDING_FORUM_IDS, "");
            // The pending forum ids are cleared right after being read, so each id is processed on
            // only one resume.
            PrefsUtil.getPrefs(activity).edit().putString(PrefsUtil.KEY_PENDING_FORUM_IDS, "").apply();
            String[] stringArray = pendingForumIds.split(",");
            TaskQueue taskQueue = new TaskQueue() {
                @Override
                public final void onTaskFinished(NetworkTask task, boolean success) {
                    // The reload is posted to the main looper so it starts from the main thread
                    // whatever thread finishes the task.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public final void handleMessage(Message message) {
                            if (items != null && adapter != null) {
                                loadMessagesInBackground();
                            }
                        }
                    }.sendEmptyMessage(0);
                }
            };
            for (String forumId : stringArray) {
                // Ids with no known forum are skipped; each found forum queues a MessageTask for
                // page 0 of size 20.
                TapatalkForum forum = forumLoader.getForum(activity, forumId);
                if (forum != null) {
                    ForumStatus forumStatus = new ForumStatus(activity);
                    forumStatus.tapatalkForum = forum;
                    taskQueue.add(new MessageTask(forumStatus, activity, 0, 20));
                    taskQueue.start();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            // Refreshes the activity reference, since this hint can arrive before
            // onActivityCreated sets it.
            activity = getActivity();
        }
        if (isVisibleToUser && activity != null) {
            // Becoming visible clears the notification cache and cancels the notification whose id
            // is the hash of "message_keyid".
            DaoManager.getNotificationCache().clear();
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("message_keyid".hashCode());
        }
        // Called on every visibility change; checkServicesAndLoad itself needs an activity, an
        // unset loadStarted and an empty list before it loads.
        checkServicesAndLoad();
    }
}
