/*
 * Shows one chat room or one-to-one conversation. It has a message list fed from a local store and
 * a realtime database, and an input bar for text, emoji and images. onActivityCreated restores the
 * thread, wires the controls (using the host's input bar inside a SlidingMenuActivity) and calls
 * checkLoginAndLoad, which runs through loadThread and updateViewState to loadMessageHistory.
 * Background loads report back through uiHandler. onResume registers a live listener tagged with
 * the room entity id, which onDestroy removes. The thread field, the messageItems list shared with
 * the adapter and the paging flags are the state these paths read and replace.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.gcspublishing.beerforum.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.action.FollowUserAction;
import com.syledor.tapatalkpro.action.UserFollowState;
import com.syledor.tapatalkpro.activity.directory.ics.ForumBaseFragment;
import com.syledor.tapatalkpro.activity.forum.ForumCallback;
import com.syledor.tapatalkpro.bean.ActivityLog;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.api.ChatRoomLoader;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.chat.api.MemberListLoader;
import com.syledor.tapatalkpro.chat.api.RoomAdder;
import com.syledor.tapatalkpro.chat.api.RoomInfoRequest;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginManager;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.membership.MembershipManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginDialogHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.EmojiKeyboardHelper;
import com.syledor.tapatalkpro.util.ForumFeedLauncher;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PermissionRequestTask;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.InputActionListener;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.syledor.tools.TaggedLog;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.analytics.Analytics;
import com.syledor.tools.imagedownload.ImageDownloader;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.syledor.tools.url.ForumUrls;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RunnableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The background tasks and the handler created below are handed this fragment itself, and most
 * fields are package-private, so same-package code can reach this state directly. The login gates
 * throughout combine chatOption with the forum status of a SlidingMenuActivity host.
 */
public class ChatFragment extends ForumBaseFragment
        implements View.OnFocusChangeListener, ForumCallback {


    private ImageButton emojiButton;
    /**
     * Stays non-null once the admin welcome dialog has been built, which stops
     * showAdminWelcomeDialog from building a second one while this fragment lives.
     */
    AlertDialog adminDialog;
    TapatalkForum tapatalkForum;
    /**
     * Zero means no room id. It is set by newInstanceForRoomId or parsed from a
     * forum-group-chat-<n> entity id in onActivityCreated. loadThread uses it to build the group
     * thread id when no thread was passed, and the login_request event compares it with the
     * event's forumid.
     */
    int chatRoomId;
    /**
     * Must change together with every emojiPanel.toggle call, because the helper is only told the
     * wanted state; each path that hides the panel clears this flag first.
     */
    boolean emojiPanelShown;
    EmojiKeyboardHelper emojiPanel;
    boolean showHeader = false;
    /** Scroll state kept between handler passes (see ChatMessageHandler). */
    boolean prependedToEnd;
    boolean scrollOnPrepend;
    boolean scrolledOnce;
    int scrollPosition;
    boolean reloadPending;
    /** Set once the oldest stored message of the room has been reached. */
    volatile boolean reachedOldest;
    /** False when the room was opened without joining it (ChatRoomChatActivity "isInThisRoom"). */
    boolean inThisRoom = true;
    /** Room settings handed over by the opening screen (ChatRoomChatActivity). */
    boolean shareLink;
    boolean publicEnable = true;
    boolean showPM;
    public String forumUserName;
    String userName;

    void setShareLink(boolean shareLink) {
        this.shareLink = shareLink;
    }

    void setPublicEnable(boolean publicEnable) {
        this.publicEnable = publicEnable;
    }

    void setShowPM(boolean showPM) {
        this.showPM = showPM;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }
    boolean showInput = true;
    private String draftText;
    LinearLayout rootLayout;
    private LinearLayout quickReplyLayout;
    /**
     * Restored from saved state. When true and a forum is known, it shows the one-time
     * unpublished-forum tip and switches the menu item and the like event to the forum follow
     * flow.
     */
    private boolean fromAbnormalForum;
    View loadingView;
    View unpublishedTipView;
    private TextView unpublishedTextView;

    /**
     * Only sets fields; views do not exist yet. userStatus is passed to MediaSender and the
     * adapter and decides the banned screen. It is not saved in onSaveInstanceState, so a
     * recreated fragment has it null.
     */
    public static ChatFragment newInstanceForThread(BThread thread, ChatUserStatus userStatus) {
        ChatFragment fragment = new ChatFragment();
        fragment.thread = thread;
        fragment.userStatus = userStatus;
        return fragment;
    }
    private TextView notLoginTextView;

    /**
     * Leaves thread null and sets readOnly, so loadThread later builds the thread from chatRoomId
     * and the options menu never gets its item.
     */
    public static ChatFragment newInstanceForRoomId(int roomId, boolean withInfo) {
        ChatFragment fragment = new ChatFragment();
        fragment.readOnly = true;
        fragment.chatRoomId = roomId;
        return fragment;
    }

    private ImageView sendImageIcon;
    ImageView sendButton;
    private LinearLayout noDataLayout;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * When true, onPrepareOptionsMenu adds no item and showAdminWelcomeDialog shows nothing.
     */
    boolean readOnly;

    /**
     * The room being shown. It is replaced by loadThread, the update and login events,
     * refreshGroupTitle and the profile events. Each replacement is passed to
     * attachmentHelper.setThread so image messages go to the current room.
     */
    BThread thread;
    /**
     * Held so onDestroy can pass them to DaoCore.deleteEntity when the fragment ends.
     */
    BMessage firstTipMessage;
    BMessage secondTipMessage;
    BMessage thirdTipMessage;

    ChatUserStatus userStatus;

    ClipboardManager clipboardManager;
    private static final String TAG = ChatFragment.class.getSimpleName();
    CustomizeLinearLayoutManager layoutManager;
    /**
     * Recomputed from the forum follow state in onPrepareOptionsMenu. On an unpublished forum,
     * false makes the menu item and the like event open the forum feed instead of the room
     * settings.
     */
    private boolean likeEnabled = true;
    /**
     * Set on the UI thread by the scroll listener before ChatLoadFirstTask runs on the plugin
     * executor, and cleared in loadMessagesBefore when its query is cancelled. It is volatile so
     * each thread sees the latest value. While true, further upward scrolls start no load.
     */
    volatile boolean loadingMore;

    RecyclerView messageRecyclerView;
    ActionBarHost hostActivity;

    /**
     * Starts at 1 and is passed to loadPageMessages. loadMessageHistory recomputes it through
     * ChatManager.getMessagePageCount when opening at an anchor message.
     */
    volatile int pageIndex = 1;
    /**
     * A ChatMessageHandler. History loads post what 0 when they finish, and loads around the
     * anchor post what 2.
     */
    Handler uiHandler;
    public String forumName;
    String forumTitle;
    TtfTypeEditText messageInput;
    /**
     * The message the list opens at. It is looked up from anchorMessageId in loadMessageHistory,
     * or taken from the remote result when it is not stored yet.
     */
    BMessage anchorMessage;
    ChatManager chatManager;
    ChatMessageAdapter messageAdapter;
    boolean loadMoreTriggered;
    public boolean chatEnabled = true;
    /**
     * Cleared by loadMessagesBefore whenever older messages are requested.
     */
    boolean initialLoadDone = false;
    private boolean loadRoomInfo = false;
    /**
     * Stays -1 unless the host is a SlidingMenuActivity, so in any other host every login gate
     * below passes. Values 1 and 2 require a logged-in forum for sending text, 2 also for images
     * and emoji, and 1 also shows the member-only prompt.
     */
    int chatOption = -1;
    private LinearLayout memberOnlyLayout;
    /**
     * Passed to ChatRoomInfoActivity and read by createPmTipMessage. A non-null tag on it makes a
     * one-to-one send fire the global_pm_send event.
     */
    TapaTalkToChatBean chatBean; // data holder
    MediaSender attachmentHelper;
    /**
     * Used both to map a room number to its TapatalkForum and to read whether a forum is followed.
     */
    FollowChecker forumLookupHelper = new FollowChecker();
    /**
     * Set only when LoginErrorHandler yields 2416. The login_request event refetches the room only
     * while it is true.
     */
    boolean awaitingLogin = false;
    boolean firstLoadDone = false;
    boolean moreLoadDone = false;
    boolean canLoadMore = true;
    int messageOffset = 0;
    /**
     * Filled from a background thread by loadMessagesAround, with older results in olderMessages
     * and newer ones in newerMessages. Both calls of the pair append to these same lists.
     */
    List<BMessage> olderMessages = new ArrayList<>();
    List<BMessage> newerMessages = new ArrayList<>();

    public void setAnchorTime(long anchorTime) {
        this.anchorTime = anchorTime;
    }

    private long anchorTime;


    public void setAnchorMessageId(String anchorMessageId) {
        this.anchorMessageId = anchorMessageId;
    }

    /**
     * When non-empty, loadMessageHistory opens the list at this message instead of at the latest
     * ones.
     */
    String anchorMessageId;

    /**
     * The same list instance is given to ChatMessageAdapter, so removals and clears done on it
     * here only appear after a notify call on the adapter.
     */
    List<ChatItem> messageItems = new ArrayList<>();

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public void setChatBean(TapaTalkToChatBean chatBean) {
        this.chatBean = chatBean;
    }

    public void setShowInput(boolean showInput) {
        this.showInput = showInput;
    }

    /**
     * Makes global_pm_send tracked once per fragment instead of once per message.
     */
    boolean pmTracked = false;

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public void setLoadRoomInfo(boolean loadRoomInfo) {
        this.loadRoomInfo = loadRoomInfo;
    }

    public void setFromAbnormalForum(boolean fromAbnormalForum) {
        this.fromAbnormalForum = fromAbnormalForum;
    }

    /**
     * The host's bar, taken in onActivityCreated; every room title change is written to it.
     */
    ActionBar actionBar = null;

    /**
     * Null until loadMessageHistory runs. A one-to-one text send calls autoFollowReplied only once
     * it is set. loadMessagesBefore with time 0 reads its first element.
     */
    List<BMessage> threadMessages;
    boolean messagesLoaded;
    boolean historyLoaded = false;
    /**
     * Limits the auto-follow request to one per fragment.
     */
    private boolean autoFollowSent = false;

    /**
     * Inflates without a parent and only looks views up. All wiring waits for onActivityCreated,
     * when the host and the thread are known.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedState) {
        View v = inflater.inflate(R.layout.im_chat, null);
        loadingView = v.findViewById(R.id.chat_fullloading);
        emojiButton = (ImageButton) v.findViewById(R.id.emoji);
        messageRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        // The list starts invisible instead of showing an empty or partial list.
        messageRecyclerView.setVisibility(View.INVISIBLE);
        quickReplyLayout = (LinearLayout) v.findViewById(R.id.quick_lay);
        noDataLayout = (LinearLayout) v.findViewById(R.id.no_data);
        rootLayout = (LinearLayout) v.findViewById(R.id.root);
        // A fragment created with chatEnabled false shows no input bar at all.
        if (!chatEnabled) {
            quickReplyLayout.setVisibility(View.GONE);
        }
        memberOnlyLayout = (LinearLayout) v.findViewById(R.id.member_only_tips);
        notLoginTextView = (TextView) v.findViewById(R.id.not_login_text);
        sendImageIcon = (ImageView) v.findViewById(R.id.sendimage_icon);
        messageInput = (TtfTypeEditText) v.findViewById(R.id.quickqeply);
        sendButton = (ImageView) v.findViewById(R.id.reply);
        unpublishedTipView = v.findViewById(R.id.unpublished_tip);
        unpublishedTextView = (TextView) v.findViewById(R.id.unpublished_text);
        backgroundView = v.findViewById(R.id.v_bg);
        return v;
    }

    private View backgroundView;
    /**
     * Cleared at the start of each background pass in loadMessagesAround.
     */
    boolean historyPending = false;

    /**
     * Order matters here. The thread is restored before MediaSender is built with it, and the
     * input views are re-bound before any listener is attached. checkLoginAndLoad runs last, so
     * loading starts with every control wired.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Only thread, fromAbnormalForum and tapatalkForum survive recreation. The instanceof test
        // also treats a missing forum entry as absent.
        if (null != savedInstanceState) {
            thread = (BThread) savedInstanceState.getSerializable("bthread");
            fromAbnormalForum = savedInstanceState.getBoolean("from_abnormal_forum",false);
            if (savedInstanceState.getSerializable("tapatalkforum") instanceof TapatalkForum) {
                tapatalkForum = (TapatalkForum) savedInstanceState.getSerializable("tapatalkforum");
            }
        }
        // The host must implement ActionBarHost; otherwise this cast throws.
        hostActivity = (ActionBarHost) getActivity();
        uiHandler = new ChatMessageHandler(this);
        actionBar = hostActivity.getSupportActionBar();
        chatManager = ChatManager.getInstance();
        // Only a SlidingMenuActivity host supplies a chat option, taken from the forum that host
        // shows.
        if (hostActivity instanceof SlidingMenuActivity) {
            chatOption = ((SlidingMenuActivity) hostActivity).forumStatus.tapatalkForum.getChatOption();
        }
        attachmentHelper = new MediaSender(hostActivity, thread, userStatus);
        loadingView.setVisibility(View.VISIBLE);
        // Shown once per forum. The preference key ends with the forum id and is written only when
        // the tip is tapped, so an ignored tip appears again next time.
        if(fromAbnormalForum && tapatalkForum != null && !PrefsUtil.getPrefs(hostActivity).getBoolean("has_shown_unpublished_tip_in_chatroom" + tapatalkForum.getId(),false))
        {
            unpublishedTipView.setVisibility(View.VISIBLE);
            unpublishedTextView.setText(hostActivity.getResources().getString(R.string.unpublished_forum_chat_tip,tapatalkForum.getName()));
            unpublishedTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unpublishedTipView.setVisibility(View.GONE);
                    PrefsUtil.getPrefs(hostActivity).edit().putBoolean("has_shown_unpublished_tip_in_chatroom" + tapatalkForum.getId(),true).apply();
                }
            });
        }

        layoutManager = new CustomizeLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        messageRecyclerView.setLayoutManager(layoutManager);
        // Inside a SlidingMenuActivity the fragment's own bar is hidden. The four controls are
        // then looked up again in the host's chatInputView, so every listener set below lands on
        // the host's bar.
        if (hostActivity instanceof SlidingMenuActivity) {
            quickReplyLayout.setVisibility(View.INVISIBLE);
        }
        if (getActivity() instanceof SlidingMenuActivity) {
            emojiButton = (ImageButton) ((SlidingMenuActivity) getActivity())
                    .chatInputView.findViewById(R.id.emoji);
            sendImageIcon = (ImageView) ((SlidingMenuActivity) getActivity())
                    .chatInputView.findViewById(R.id.sendimage_icon);
            messageInput = (TtfTypeEditText) ((SlidingMenuActivity) getActivity())
                    .chatInputView.findViewById(R.id.quickqeply);
            sendButton = (ImageView) ((SlidingMenuActivity) getActivity())
                    .chatInputView.findViewById(R.id.reply);
        }
        messageInput.init();
        messageInput.addTextChangedListener(messageTextWatcher);
        // Built after the re-binding so the emoji panel drives the same input field the send
        // button reads.
        emojiPanel = new EmojiKeyboardHelper(hostActivity, emojiButton, messageInput, rootLayout);
        // The gate passes unless chatOption is 2 in a SlidingMenuActivity whose forum is logged
        // out. A failed gate opens the login dialog instead of the picker.
        sendImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.prepareAction();
                if (chatOption != 2
                        || !(hostActivity instanceof SlidingMenuActivity)
                        || ((SlidingMenuActivity) hostActivity)
                        .forumStatus.isLogin()) {

                    StringUtil.prepareAction();
                    // The picker opens only when checkPermission returns true.
                    if (StringUtil.checkPermission(hostActivity, ChatFragment.this)) {
                        if (attachmentHelper != null) {
                            attachmentHelper.showPicker(ChatFragment.this);
                        }
                    }

                } else {
                    LoginDialogHelper.getInstance(hostActivity).showLogin(((SlidingMenuActivity) hostActivity).forumStatus);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input returns before any logging or login check.
                if (messageInput.getText() == null || messageInput.getText().toString().trim().length() <= 0) {
                    return;
                }
                ActivityLog.record((Context) hostActivity);
                StringUtil.prepareAction();
                StringUtil.prepareAction();
                // && binds tighter than ||, so this reads: chatOption is neither 1 nor 2, or the
                // host is not a SlidingMenuActivity, or the forum is logged in. For example,
                // chatOption 1 with a SlidingMenuActivity host and a logged-out forum gives false,
                // and the login dialog opens.
                if (chatOption != 2 && chatOption != 1
                        || !(hostActivity instanceof SlidingMenuActivity)
                        || ((SlidingMenuActivity) hostActivity)
                        .forumStatus.isLogin()) {

                    // On a send while KEY_SEND_TIP_SHOWN is set (default true), the flag is
                    // cleared and KEY_SEND_COUNT rises by 10, capped at 29. A count of 1 becomes
                    // 11, 25 becomes 29, and 30 or more is left alone. commit writes synchronously
                    // before the send continues.
                    SharedPreferences sp = PrefsUtil.getPrefs(hostActivity);
                    if (sp.getBoolean(PrefsUtil.KEY_SEND_TIP_SHOWN, true)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean(PrefsUtil.KEY_SEND_TIP_SHOWN, false);
                        int count = sp.getInt(PrefsUtil.KEY_SEND_COUNT, 1);
                        if (count < 30) {
                            if (count + 10 >= 30) {
                                editor.putInt(PrefsUtil.KEY_SEND_COUNT,
                                        30 - 1);
                            } else {
                                editor.putInt(PrefsUtil.KEY_SEND_COUNT,
                                        count + 10);
                            }
                        }
                        editor.commit();
                    }

                    // replace the span
                    EditText editText = messageInput;
                    // Each emoji image span becomes bracketed text built from its source up to the
                    // first dot. A span with source emoji12.png is sent as [emoji12], the form
                    // pasteEmojiFromClipboard turns back into images. Span bounds are read again
                    // on every pass, so earlier replacements that change the length do not shift
                    // later ones.
                    ImageSpan[] spans = editText.getText().getSpans(0, editText.getText().length(), ImageSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        int start = editText.getText().getSpanStart(spans[i]);
                        int end = editText.getText().getSpanEnd(spans[i]);
                        String replace = "[" + spans[i].getSource().substring(0, spans[i].getSource().indexOf(".")) + "]";
                        editText.getText().replace(start, end, replace);
                    }

                    String quoteString = messageInput.getText().toString();

                    StringUtil.recordAction();
                    if (hostActivity instanceof SlidingMenuActivity
                            && chatOption == 2
                            && !((SlidingMenuActivity) hostActivity).forumStatus.isLogin()) {
                        LoginDialogHelper.getInstance(hostActivity).showLogin(((SlidingMenuActivity) hostActivity).forumStatus);
                    } else {
                        // Text flagged by either StringUtils check is not sent; a toast is shown
                        // instead.
                        if (StringUtils.isEmpty(quoteString) || StringUtils.isBlank(quoteString)) {
                            Toast.makeText(hostActivity,
                                    "Cant send empty message!", Toast.LENGTH_LONG).show();
                        } else {
                            // The message goes out when hasRestrictedContent is false, or when
                            // shouldPromptTapatalkId returns true.
                            if (!StringUtil.hasRestrictedContent(quoteString) || ChatManager.shouldPromptTapatalkId(hostActivity)) {

                                // In a one-to-one chat autoFollowReplied runs only after history
                                // has loaded and threadMessages is set.
                                if ("1to1".equals(thread.getType())) {
                                    if(threadMessages != null)
                                        autoFollowReplied();

                                    if(chatBean != null) {
                                        if(chatBean.getTag() != null && !pmTracked) {
                                            TapatalkTracker.getInstance().trackEvent("global_pm_send",
                                                    TapatalkTracker.TrackerType.ALL);
                                            pmTracked = true;
                                        }

                                    }
                                    TapatalkTracker.getInstance().trackEvent("Chat_View_Send", "View", "OneToOne",
                                            TapatalkTracker.TrackerType.ALL);
                                } else if ("group".equals(thread.getType())||"invitegroup".equals(thread.getType())) {
                                    TapatalkTracker.getInstance().trackEvent("Chat_View_Send", "View", "ChatRoom",
                                            TapatalkTracker.TrackerType.ALL);
                                }
                                // The stored text is trimmed, while the blank check above worked
                                // on the untrimmed input.
                                String trimMessage = quoteString.trim();


                                // Delivered starts at 1. The sendMessage listener later sets 2
                                // on error or 0 on receipt, and writes both values back with
                                // DaoCore.updateEntity.
                                BMessage msg = new BMessage();
                                msg.setText(trimMessage);
                                msg.setThreadId(thread.getId());
                                msg.setType(0);
                                msg.setSender(getCurrentUser());
                                msg.setDelivered(1);
                                msg.setDate(new Date());
                                msg.setIsRead(true);
                                msg.setThreadEntryId(thread.getEntityID());
                                msg.setSenderName(UserSession.getInstance().getUsername());

                                // The entity id is a key pushed under FirebaseRefs.threadRef's
                                // messages child for this room and type. It is set before the message
                                // is passed to DaoCore.createEntity.
                                msg.setEntityID(FirebaseRefs
                                        .threadRef(thread.getEntityID(), thread.getType()).child("messages").push().getKey());

                                if (hostActivity instanceof SlidingMenuActivity) {
                                    ForumStatus status = ((SlidingMenuActivity) hostActivity).forumStatus;
                                    if (status != null) {
                                        // A NumberFormatException from getUserId only skips the
                                        // forum uid; the forum user name is still set.
                                        try {
                                            msg.setForumUid(Integer.valueOf(status.getUserId()));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        msg.setForumUserName(status.tapatalkForum.getDisplayNameOrUsername());
                                    }
                                }

                                // The result of DaoCore.createEntity is what the error callback later
                                // matches against list items through getLocalId.
                                final BMessage savedMessage = DaoCore.createEntity(msg);

                                ForumUtils.cacheLastMessage(thread.getEntityID(), msg);

                                // The new item is appended and the list jumps to its last
                                // position. Without an adapter, because history has not loaded,
                                // the message is still sent but not shown.
                                if (messageAdapter != null) {
                                    messageAdapter.updateMessage(savedMessage);
                                    layoutManager.scrollToPosition(messageAdapter.getItems().size() - 1);
                                }


                                // forcesend is true when userStatus is null or anything but
                                // MEMBER. For a MEMBER it is true only when this room is not the
                                // active thread. For example, a MEMBER in the active thread sends
                                // with forcesend false.
                                boolean online = userStatus == null || !userStatus.equals(ChatUserStatus.MEMBER);
                                if (!online) {
                                    online = !ChatManager.getInstance().isActiveThread(thread.getEntityID());
                                }
                                boolean forcesend = online;

                                // Both callbacks search from the newest item backwards, where the
                                // message just sent sits, and stop at the first match. An item no
                                // longer in the list is left unchanged.
                                chatManager.sendMessage(forcesend, thread, msg,
                                        new ChatMessageListener() {
                                            @Override
                                            public void onEventReceived(com.braunster.chatsdk.object.BError error) {
                                                if(messageAdapter != null && messageAdapter.getItems().size() > 0) {
                                                    for(int i = messageAdapter.getItems().size() - 1; i >= 0 ; i --) {
                                                        ChatItem item = messageAdapter.getItems().get(i);
                                                        if(item.getLocalId() == savedMessage.getId()) {
                                                            item.setDeliveryStatus(2);

                                                            savedMessage.setDelivered(2);
                                                            DaoCore.updateEntity(savedMessage);
                                                            messageAdapter.notifyItemChanged(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onMessageReceived(BMessage message) {
                                                if(messageAdapter != null && messageAdapter.getItems().size() > 0) {
                                                    for(int i = messageAdapter.getItems().size() - 1; i >= 0 ; i --) {
                                                        ChatItem item = messageAdapter.getItems().get(i);
                                                        if(item.getLocalId() == message.getId()) {
                                                            item.setDeliveryStatus(0);

                                                            message.setDelivered(0);
                                                            DaoCore.updateEntity(message);
                                                            messageAdapter.notifyItemChanged(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                // The input is cleared only after the message is handed to
                                // sendMessage, and only on this sending path.
                                if (null != messageInput) {
                                    messageInput.setText("");
                                }
                                // For analytics, the room number is taken from the entity id by
                                // stripping the forum-group-chat- prefix, so forum-group-chat-42
                                // gives 42. An id without the prefix passes through whole, and a
                                // failed replace falls back to the empty string.
                                if(thread != null) {
                                    if(thread.getEntityID() != null) {
                                        String id = null;
                                        try {
                                            id = thread.getEntityID().replaceAll("forum-group-chat-(.*)", "$1");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (id == null) {
                                            id = "";
                                        }
                                        TapatalkForum forum = forumLookupHelper.getForum(hostActivity, id);
                                        if(forum != null) {
                                            Analytics.trackScreen("chat", forum.getGa());
                                            Analytics.trackForumScreen(forum, "chat");
                                        }
                                    }
                                }
                            }
                        } // END ELSE
                    }// END ELSE
                    // Runs whenever the login gate passed, including when the text was rejected as
                    // empty or restricted.
                    if ("group".equals(thread.getType()) && !StringUtil.isRoomSubscribed(getActivity(), String.valueOf(chatRoomId))) {
                        ForumUtils.onGroupMessageSent();
                    }
                } else {
                    LoginDialogHelper.getInstance(hostActivity).showLogin(((SlidingMenuActivity) hostActivity).forumStatus);
                }
            }
        });

        // Same login gate as the image button. On success the tracked flag is flipped and handed
        // to the helper.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.recordAction();
                if (chatOption != 2
                        || !(hostActivity instanceof SlidingMenuActivity)
                        || ((SlidingMenuActivity) hostActivity)
                        .forumStatus.isLogin()) {

                    emojiPanelShown = !emojiPanelShown;
                    emojiPanel.toggle(false, emojiPanelShown);
                } else {
                    LoginDialogHelper.getInstance(hostActivity).showLogin(((SlidingMenuActivity) hostActivity).forumStatus);
                }
            }
        });

        // Parses the room number from a group entity id; forum-group-chat-42 sets chatRoomId to
        // 42. A non-numeric suffix leaves chatRoomId as it was.
        if (thread != null && thread.getEntityID() != null && thread.getEntityID().matches("forum-group-chat-(.*)")) {
            try {
                chatRoomId = Integer.valueOf(thread.getEntityID().replaceAll("forum-group-chat-(.*)", "$1"));
            } catch (NumberFormatException e) {
            }
        }

        // Loading starts here only if the fragment is visible now. Otherwise setUserVisibleHint
        // starts it once the fragment becomes visible.
        if (getUserVisibleHint()) checkLoginAndLoad();


        // For group rooms without a known forum, the forum is looked up from the room number, and
        // both tapatalkForum and analytics use it.
        if (thread != null && thread.getEntityID() != null && thread.getEntityID().matches("forum-group-chat-(.*)")) {

            if(tapatalkForum == null) {
                String id = thread.getEntityID().replaceAll("forum-group-chat-(.*)", "$1");
                if (id == null) {
                    id = "";
                }
                tapatalkForum = forumLookupHelper.getForum(hostActivity, id);
            }

            if(tapatalkForum != null) {
                Analytics.trackScreen("chatroom", tapatalkForum.getGa());
                Analytics.trackForumScreen(tapatalkForum, "chatroom");
            }
        }

    }

    /**
     * Set by onActivityResult before an image is sent. sendAttachmentMessage passes this field,
     * not a parameter, to attachmentHelper.prepare.
     */
    Uri imageUri = null;


    /**
     * Reacts only when the inserted text is exactly one @ in a room that is not one-to-one.
     * Request 1004 later deletes the character before the cursor, expecting that @, before
     * inserting the chosen name.
     */
    private TextWatcher messageTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if ("@".equals(s.subSequence(start, start + count).toString())) {
                if (!"1to1".equals(thread.getType())) {
                    StringUtil.recordAction();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows the admin welcome dialog once per room for users with a moderator role.
     */
    void showAdminWelcomeDialog() {
        // Every condition must hold: not read-only, the host still alive, a room that is not
        // one-to-one, a non-zero role, no dialog built yet, and no stored flag under
        // chat_admin_key_ plus the entity id. Only the agree button writes the flag, so a dialog
        // dismissed any other way shows again in a later fragment.
        if (!readOnly && !hostActivity.isFinishing() && thread != null && !"1to1".equals(thread.getType())
                && thread.getRole() != null && thread.getRole().intValue() != 0 && adminDialog == null
                && !PrefsUtil.getPrefs(hostActivity).getBoolean("chat_admin_key_" + thread.getEntityID(), false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setTitle(hostActivity.getResources().getString(R.string.chat_admin_welcome_title));
            builder.setMessage(hostActivity.getResources().getString(R.string.chat_admin_welcome));
            builder.setNegativeButton(hostActivity.getResources().getString(R.string.agree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PrefsUtil.getPrefs(hostActivity).edit()
                                    .putBoolean("chat_admin_key_" + thread.getEntityID(), true).apply();
                        }
                    });
            adminDialog = builder.create();
            adminDialog.show();
        }
    }

    /**
     * Shown only while attached to an activity. The retry action runs initChat again with a new
     * FirebaseLoginCallback for this fragment. LENGTH_INDEFINITE keeps the bar up until that
     * action or another dismissal.
     */
    void showConnectFailedSnackbar() {
        if (!isDetached() && getActivity() != null) {
            Snackbar snackbar = Snackbar.make(rootLayout, getString(R.string.connect_firebase_failed),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.uploadvimeo_dialog_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatManager.getInstance().initChat(hostActivity, true, new FirebaseLoginCallback(ChatFragment.this));
                        }
                    });
            snackbar.getView().setPadding(StringUtil.dpToPx(hostActivity, 5.0F),
                    StringUtil.dpToPx(hostActivity, -5.0F), StringUtil.dpToPx(hostActivity, 5.0F),
                    StringUtil.dpToPx(hostActivity, -5.0F));
            snackbar.getView().setBottom(StringUtil.dpToPx(hostActivity, 48.0F));
            snackbar.show();
        }
    }

    /**
     * Not a framework override; the host has to forward key events here. Back is always consumed:
     * it closes the emoji panel if open, otherwise it finishes the host. Every other key goes to
     * hostActivity.onKeyDown.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (emojiPanelShown) {
                emojiPanelShown = false;
                emojiPanel.toggle(true, emojiPanelShown);
            } else {
                if (null != hostActivity) {
                    hostActivity.finish();

                }
            }
            return true;
        }
        return hostActivity.onKeyDown(keyCode, event);
    }

    /**
     * These three keys are the ones onActivityCreated reads back; userStatus and the other fields
     * are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bthread", thread);
        outState.putBoolean("from_abnormal_forum",fromAbnormalForum);
        outState.putSerializable("tapatalkforum",tapatalkForum);
    }

    /**
     * Request code for ChatRoomInfoActivity, started from the options menu. Its result refreshes
     * the title and, with result code 1, closes the host.
     */
    private static final int REQUEST_UPDATED = 1003;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 returns a picked Image whose path becomes a file URI.
        if (1000 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Image image = (Image) data.getSerializableExtra("image");
                imageUri = Uri.fromFile(new File(image.getPath()));
                sendImageUri(imageUri);
            }
        } else if (1001 == requestCode) {
            // Request 1001 follows a camera capture. The photo is saved and inserted into
            // MediaStore, so imageUri becomes its content URI, and it is sent by its file path. If
            // the insert throws, imageUri keeps its earlier value.
            if (resultCode == Activity.RESULT_OK) {
                attachmentHelper.savePhoto();
                File f = new File(attachmentHelper.getPhotoPath());
                try {
                    String insertedUrl = MediaStore.Images.Media.insertImage(hostActivity.getContentResolver(), f.getAbsolutePath(), null, null);
                    imageUri = insertedUrl != null ? Uri.parse(insertedUrl) : null;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                sendAttachmentMessage(attachmentHelper.getPhotoPath());
            }
        } else if (1002 == requestCode) {
            // Request 1002 carries a content URI in data. A size of 0 or above 1024, as
            // getImageSize returns it, stops the send with a toast. An exception from the size
            // check is only logged, and the image is still sent.
            if (data != null) {
                imageUri = data.getData();

                try {
                    int length = ImageLoaderUtil.getImageSize(hostActivity, imageUri);
                    if (length == 0 || length > (1024)) {
                        Toast.makeText(hostActivity, "The image size should be less than 1M",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (imageUri != null) {
                    sendImageUri(imageUri);
                }
            }
        } else if(REQUEST_UPDATED == requestCode) {
            refreshGroupTitle();
            if(resultCode == 1) {
                hostActivity.finish();
            }
        } else if(requestCode == 1004) {
            if(resultCode == Activity.RESULT_OK) {
                UserBean user = (UserBean) data.getSerializableExtra("at");
                // delete the @ previously inserted
                messageInput.getText().delete(messageInput.getSelectionStart() - 1, messageInput.getSelectionStart());
                String insertText = "@" + user.getTapaUsername() + " ";
                messageInput.getText().insert(messageInput.getSelectionStart(), insertText);
            }
        }
        // super runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Resolves the URI to a file path. imageUri must already hold the same URI, because
     * sendAttachmentMessage reads the field.
     */
    private void sendImageUri(Uri imageUri) {
        String path = attachmentHelper.getPath(imageUri);
        sendAttachmentMessage(path);
    }

    /**
     * Nothing is sent when prepare returns false. In a one-to-one chat the auto-follow here needs
     * non-empty history, a stricter test than the text path uses. The item is appended after send
     * is called. The callbacks find it again by local id and set 2 on failure and 0 on success.
     */
    private void sendAttachmentMessage(String path) {
        if (attachmentHelper.prepare(imageUri, path)) {
            if ("1to1".equals(thread.getType())) {
                if(threadMessages != null && threadMessages.size() != 0)
                    autoFollowReplied();
            }
            BMessage msg = attachmentHelper.buildMessage();

            if (hostActivity instanceof SlidingMenuActivity) {
                ForumStatus status = ((SlidingMenuActivity) hostActivity).forumStatus;
                if (status != null) {
                    try {
                        msg.setForumUid(Integer.valueOf(status.getUserId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    msg.setForumUserName(status.tapatalkForum.getDisplayNameOrUsername());
                }
            }

            attachmentHelper.send(msg, new MessageSendListener() {
                @Override
                public void onFailure(BMessage message, com.braunster.chatsdk.object.BError error) {
                    if(messageAdapter != null && messageAdapter.getItems().size() > 0) {
                        for(int i = messageAdapter.getItems().size() - 1; i >= 0 ; i --) {
                            ChatItem item = messageAdapter.getItems().get(i);
                            if(item.getLocalId() == message.getId()) {
                                item.setDeliveryStatus(2);

                                message.setDelivered(2);
                                DaoCore.updateEntity(message);
                                messageAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(BMessage message) {
                    // A successful send with a valid thumbnail URL also starts loading that
                    // thumbnail through ImageDownloader.
                    if(StringUtil.isValidUrl(message.getImageThumbnail())) {
                        ImageDownloader.getInstance().loadImage(message.getImageThumbnail(),
                                (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) null);
                    }
                    if(messageAdapter != null && messageAdapter.getItems().size() > 0) {
                        for(int i = messageAdapter.getItems().size() - 1; i >= 0 ; i --) {
                            ChatItem item = messageAdapter.getItems().get(i);
                            if(item.getLocalId() == message.getId()) {
                                item.setDeliveryStatus(0);

                                message.setDelivered(0);
                                DaoCore.updateEntity(message);
                                messageAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            });
            if(messageAdapter != null){
                messageAdapter.updateMessage(msg);
                layoutManager.scrollToPosition(messageAdapter.getItems().size() - 1);
            }
        }
    }

    /**
     * A new listener is built on every resume and registered off the UI thread. The old one is
     * removed by the same tag first, so repeated resumes leave only one registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (thread != null) {
            messageListener = new com.braunster.chatsdk.network.events.MessageEventListener("MessageTAG" + thread.getEntityID(), thread.getEntityID()) {

                @Override
                public boolean onMessageReceived(final BMessage message) {
                    if (messageAdapter != null && thread != null) {
                        message.setIsRead(true);
                        DaoCore.updateEntity(message);
                        // Type 2 messages also trigger ForumUtils.onLocationMessage.
                        if (2 == message.getType().intValue()) {
                            ForumUtils.onLocationMessage();
                        }
                        boolean isReachBottom = false;
                        // Auto-scroll happens only if the last visible position was the last or
                        // next-to-last item before the insert. With 20 items, positions 18 or 19
                        // scroll to the new bottom, while 17 leaves the view where the user is
                        // reading.
                        if (layoutManager.findLastVisibleItemPosition() > messageAdapter.getItemCount() - 1 || layoutManager.findLastVisibleItemPosition() < messageAdapter.getItemCount() - 2) {
                            isReachBottom = false;
                        } else {
                            isReachBottom = true;
                        }
                        messageAdapter.updateMessage(message);
                        // Every incoming message sends the mark-room-read request again.
                        markRoomRead();
                        if (isReachBottom) {
                            messageRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                        }
                    }
                    return false;
                }
            };


            new Thread(new Runnable() {
                @Override
                public void run() {
                    chatManager.getNetworkService().getEventManager().removeEventByTag("MessageTAG" + thread.getEntityID());
                    chatManager.getNetworkService().getEventManager().addEvent(messageListener);
                }
            }).start();
            // Also refreshes an invite-group title from the store on every resume.
            refreshGroupTitle();
        }
    }

    /**
     * Created in onResume; onDestroy removes it by the same tag.
     */
    com.braunster.chatsdk.network.events.MessageEventListener messageListener;


    /**
     * Exceptions from the base call are swallowed. Loading starts here only once hostActivity is
     * set, that is after onActivityCreated; before that, onActivityCreated checks visibility
     * itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
        } catch (Exception e) {

        }

        if (getUserVisibleHint() && null != hostActivity) {
            checkLoginAndLoad();
        }
    }

    /**
     * Stops when Play services are unavailable. Only when ChatManager reports both isLoggedIn and
     * isConnected does loading start directly; otherwise initChat runs with a FirebaseLoginCallback
     * for this fragment.
     */
    private void checkLoginAndLoad() {
        if (!chatManager.checkPlayServices(hostActivity, true)) {
            return;

        }

        if (ChatManager.getInstance().isLoggedIn() &&  ChatManager.getInstance().isConnected()) {
            loadThread();
        } else {
            ChatManager.getInstance().initChat(hostActivity, true, new FirebaseLoginCallback(this));
        }
    }

    /**
     * Loads the room, fetching it from the server when its type is not known yet.
     */
    final void loadThread() {
        // For a fragment made from a room id, the thread is fetched by the group id built from
        // chatRoomId and handed to attachmentHelper, with the loading view shown.
        if (null == thread) {
            if (chatRoomId != 0) {
                thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, ChatManager.buildGroupChatId(chatRoomId));
                if (attachmentHelper != null)
                    attachmentHelper.setThread(thread);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        if (thread != null) {
            // Marks this room as the last one in ChatManager; onDestroy sets it back to null.
            ChatManager.getInstance().setLastUserId(thread.getEntityID());
        }

        String roomType = thread.getType();
        // An empty type means the stored thread has no room details yet, so they are fetched from
        // the server before anything is shown.
        if (StringUtil.isEmpty(roomType)) {         // try load from server
            fetchRoomMembership()
            .then(new DoneCallback<ApiResponse>() {
                @Override
                public void onDone(ApiResponse response) {
                    // On success the thread is fetched again by the server's room id, filled with
                    // every room field, written with DaoCore.updateEntity and synced before the
                    // title is set.
                    // An invite group whose name was never changed uses the generic group string;
                    // with 5 members the title is that string followed by " (5)".
                    if (response != null && response.isSuccess()) {
                        ChatRoomListBean room = ChatManager.parseRoom(response.getData());
                        thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, room.getRoomId());
                        if (attachmentHelper != null)
                            attachmentHelper.setThread(thread);
                        thread.setName(room.getRoomName());
                        thread.setLogo(room.getRoomLogo());
                        thread.setRole(room.getUserRole());
                        thread.setCreationDate(new Date(room.getRoomCreatTime()));
                        thread.setType(room.getRoomType());
                        thread.setReadTime(new Date(room.getLastUserReadTime())); //update last read time.
                        thread.setCreatorEntityId(room.getRoomCreator());
                        thread.setChatInvite(room.isRoomInvite());
                        thread.setRoomMemberCount(room.getRoomUsersCount());
                        thread.setNotChangeName(room.isNotChangeName());
                        DaoCore.updateEntity(thread);
                        syncThread();
                        if ("invitegroup".equals(thread.getType())) {
                            final long userCount = thread.getRoomMemberCount();
                            boolean notCustom = thread.getNotChangeName();
                            if (notCustom) {
                                actionBar.setTitle(hostActivity.getString(R.string.chat_group) + " (" + userCount + ")");
                            } else {
                                actionBar.setTitle(thread.getName() + " (" + userCount + ")");
                            }
                        } else {
                            actionBar.setTitle(thread.getName());
                        }
                        if (hostActivity != null) {
                            hostActivity.invalidateOptionsMenu();
                        }
                        updateViewState();

                    } else if(chatOption == 1 && !((SlidingMenuActivity) hostActivity)
                            .forumStatus.isLogin()) {
                        // A non-success response with chatOption 1 and a logged-out forum still
                        // refreshes the view, which then shows the member-only prompt. Any other
                        // non-success closes the host.
                        updateViewState();
                    } else {
                        hostActivity.finish();
                    }
                }
            }, new FailCallback<ApiResponse>() {
                @Override
                public void onFail(final ApiResponse errorResponse) {
                    // Rejections go through LoginErrorHandler. 2416 waits for the login_request
                    // event, 404 shows the server message, and any other result closes the host
                    // unless it is a SlidingMenuActivity. A rejection with null, from a missing
                    // response, does nothing, and the loading view stays.
                    if(errorResponse != null) {
                        new LoginErrorHandler(hostActivity, errorResponse.getCode(), thread.getEntityID())
                                .handle().then(new DoneCallback<Integer>() {
                            @Override
                            public void onDone(Integer result) {
                                if(result.intValue() == 2416) {
                                    awaitingLogin = true;
                                } else if(result.intValue() == 404) {
                                    Toast.makeText(hostActivity, errorResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                } else if(!(hostActivity instanceof SlidingMenuActivity)) {
                                    hostActivity.finish();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            syncThread();
            updateViewState();
        }
    }

    /**
     * Runs ChatPluginTask for the current thread on ChatManager's background runner, so the thread
     * must be set first.
     */
    final void syncThread() {
        ChatManager.runInChatQueue(new ChatPluginTask(thread, 5));
    }


    /**
     * update the main part view ( input bar/ help view )
     *
     */
    final void updateViewState() {
        // A banned user sees only the no-data layout.
        if (null != userStatus && userStatus.equals(ChatUserStatus.BANNED)) {
            noDataLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);

        } else if (chatOption == 1
                && !((SlidingMenuActivity) hostActivity).forumStatus.isLogin()) {
            // In this code chatOption only leaves -1 when the host is a SlidingMenuActivity, which
            // is why the cast above follows the chatOption test. The link's href is ignored: any
            // click opens the login dialog.
            memberOnlyLayout.setVisibility(View.VISIBLE);
            String loginText = hostActivity.getString(R.string.onboarding_login);
            String login = "<font color=#14b6da style=\" font-weight:bold\"><a href='close'>"
                    + loginText + "</a></font>";
            String html = String.format(hostActivity.getString(R.string.chatroom_member_only_tips),
                    login);
            notLoginTextView.setText(Html.fromHtml(html));
            rootLayout.setVisibility(View.GONE);
            notLoginTextView.setMovementMethod(new LinkClickMovementMethod() {
                @Override
                public void onClick(TextView widget, String url) {
                    LoginDialogHelper.getInstance(hostActivity).showLogin(((SlidingMenuActivity) hostActivity).forumStatus);
                }
            });
        } else {
            markRoomRead();
            //request moderator list and save
            boolean load = PrefsUtil.getPrefs(hostActivity).getBoolean("load_moderator" + thread.getEntityID(), false);
            // Moderators are fetched once per room. The flag is written after any response, even a
            // null or unparsable one, so a failed load is not retried.
            if (!load) {
                String moderatorUrl = ForumUrls.getListRoomUsersUrl(hostActivity, thread.getEntityID(), -1, -1, true);
                MemberListLoader loader = new MemberListLoader(hostActivity);
                loader.fetchMembers(moderatorUrl, new ChatResultCallback() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Each entry gives au_id, avatar, username, role and vip_status, and a
                        // vip_status above 0 marks VIP. The role is also copied onto every list
                        // item from that sender, and the adapter is refreshed once after the loop.
                        // An exception stops the loop and is logged.
                        if (response != null) {
                            try {
                                JsonHelper json = new JsonHelper(response.getData());
                                JSONArray array = json.optJSONArray("list");
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = (JSONObject) array.get(i);
                                        JsonHelper helper = new JsonHelper(o);
                                        BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, helper.optString("au_id", ""));
                                        user.setPictureThumbnail(helper.optString("avatar", ""));

                                        user.setName(helper.optString("username", ""));

                                        int role = helper.getInteger("role");
                                        Integer vip_status = helper.getInteger("vip_status");
                                        if (vip_status.intValue() > 0) {
                                            user.setIsVip(true);
                                        } else {
                                            user.setIsVip(false);
                                        }
                                        user.setRole(role);
                                        DaoCore.updateEntity(user);
                                        BLinkData.saveLink(user, thread, 0L, role);
                                        if(messageAdapter != null) {
                                            for (ChatItem item : messageAdapter.getItems()) {
                                                if(item.getUserId().equals(user.getEntityID())) {
                                                    item.setRole(role);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (messageAdapter != null) {
                                    messageAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        PrefsUtil.getPrefs(hostActivity).edit().putBoolean("load_moderator"
                                + thread.getEntityID(), true).apply();
                    }
                });
            }

            // With loadRoomInfo the user first joins the room through RoomAdder, and history loads
            // only after that succeeds. Otherwise history loads straight away.
            if (loadRoomInfo) {
                RoomAdder adder = new RoomAdder(hostActivity);
                adder.addRoom(null, thread.getEntityID(), new ChatResultCallback() {
                    @Override
                    public void onResponse(final ApiResponse response) {
                        if (response.isSuccess()) {
                            thread.setInRoom(true);
                            DaoCore.updateEntity(thread);
                            loadMessageHistory();
                        } else {
                            // Failures go through LoginErrorHandler. 2416 waits for login, other
                            // results close a host that is not a SlidingMenuActivity, and a
                            // rejected promise with 404 shows the server message.
                            new LoginErrorHandler(hostActivity, response.getCode(), thread.getEntityID())
                                    .handle().then(new DoneCallback<Integer>() {
                                @Override
                                public void onDone(Integer result) {
                                    if (result.intValue() == 2416) {
                                        awaitingLogin = true;
                                    } else if (!(hostActivity instanceof SlidingMenuActivity)) {
                                        hostActivity.finish();
                                    }
                                }
                            }, new FailCallback<Integer>() {
                                @Override
                                public void onFail(Integer result) {
                                    if (result.intValue() == 404) {
                                        Toast.makeText(hostActivity, response.getErrorMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                loadMessageHistory();
            }

            // These listeners are attached only once the room has passed the banned and
            // member-only checks.
            messageInput.setOnFocusChangeListener(this);
            // Returning false lets the field still handle the touch for focus and cursor placement
            // after the emoji panel closes.
            messageInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (emojiPanelShown) {
                        emojiPanelShown = false;
                        emojiPanel.toggle(false, emojiPanelShown);
                    }
                    return false;
                }
            });

            messageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Skips scroll events until the adapter exists and holds items.
                    if (null == recyclerView.getLayoutManager() || null == messageAdapter
                            || null == recyclerView.getAdapter()
                            || null == messageAdapter.getItems() || messageAdapter.getItems().size() == 0) {
                        return;
                    }

                    // A load starts on an upward scroll (dy below 0) with the first item visible
                    // and no load running. A loading placeholder goes in at position 0, and
                    // ChatLoadFirstTask runs on the plugin executor. loadingMore stays true until
                    // cleared, blocking further loads.
                    if (dy < 0 && !loadingMore && layoutManager.findFirstVisibleItemPosition() == 0) {
                        loadingMore = true;
                        messageAdapter.getItems().add(0, ChatItem.createLoadingItem());
                        messageAdapter.notifyItemInserted(0);
                        loadMoreTriggered = true;
                        RunnableFuture<Object> futureTask = ChatPluginManager.getInstance().getExecutor()
                                .newTaskFor(new ChatLoadFirstTask(ChatFragment.this, 4), null);
                        ChatPluginManager.getInstance().execute(futureTask);
                    }
                }
            });
            // Light and dark resources are picked through ThemeUtil.getDrawableId.
            quickReplyLayout.setBackgroundResource(ThemeUtil.getDrawableId(
                    hostActivity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));
            sendButton.setImageResource(ThemeUtil.getDrawableId(hostActivity, R.drawable.menu_send, R.drawable.menu_send_dark));
            clipboardManager = (ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            messageInput.setOnClipBoardEventListener(new InputActionListener() {
                @Override
                public boolean onPaste() {
                    // Returns pasteEmojiFromClipboard's result, which is true only when an emoji
                    // tag was found and inserted.
                    return pasteEmojiFromClipboard();
                }

                @Override
                public boolean onCut() {
                    // Emoji spans inside the selection become bracketed text first, which changes
                    // the text length, so the end is moved by that change. If a one-character span
                    // from emoji5.png in a selection 0 to 3 becomes the 8 characters of [emoji5],
                    // the text grows by 7 and the end becomes 10. The copied range is then deleted
                    // from the input.
                    int selectionStart = messageInput.getSelectionStart();
                    int selectionEnd = messageInput.getSelectionEnd();
                    int textLengthBeforeProcess = messageInput.getText().length();
                    // replace span
                    EditText editText = messageInput;
                    ImageSpan[] spans = editText.getText().getSpans(selectionStart, selectionEnd,ImageSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        int start = editText.getText().getSpanStart(spans[i]);
                        int end = editText.getText().getSpanEnd(spans[i]);
                        String replace = "[" + spans[i].getSource().substring(0,spans[i].getSource().indexOf(".")) + "]";
                        editText.getText().replace(start,end,replace);
                    }

                    selectionEnd = messageInput.length() - textLengthBeforeProcess + selectionEnd;
                    ClipData clipData = ClipData.newPlainText(null, messageInput.getText().subSequence(selectionStart, selectionEnd).toString());
                    clipboardManager.setPrimaryClip(clipData);
                    //need to delete the selected char.
                    messageInput.getText().replace(selectionStart, selectionEnd, "");
                    return true;
                }

                @Override
                public boolean onCopy() {
                    // Same span replacement and end adjustment as onCut, without deleting the
                    // selection.
                    int selectionStart = messageInput.getSelectionStart();
                    int selectionEnd = messageInput.getSelectionEnd();
                    int textLengthBeforeProcess = messageInput.getText().length();
                    // replace span
                    EditText editText = messageInput;
                    ImageSpan[] spans = editText.getText().getSpans(selectionStart, selectionEnd,ImageSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        int start = editText.getText().getSpanStart(spans[i]);
                        int end = editText.getText().getSpanEnd(spans[i]);
                        String replace = "[" + spans[i].getSource().substring(0,spans[i].getSource().indexOf(".")) + "]";
                        editText.getText().replace(start,end,replace);
                    }
                    selectionEnd = messageInput.length() - textLengthBeforeProcess + selectionEnd;
                    ClipData clipData = ClipData.newPlainText(null, messageInput.getText().subSequence(selectionStart, selectionEnd).toString());
                    clipboardManager.setPrimaryClip(clipData);
                    return true;
                }

            });
        }
    }

    /**
     * Each case handles one event name; several rebuild state the same way loadThread does.
     */
    @Override
    public void onEventMainThread(EventMessage t) {
        switch (t.getEventName()) {

            case "com.gcspublishing.beerforum|load_chatroom_message":
                // After a push-triggered load finishes, the host's loading view is hidden, and
                // history reloads only if the event's roomid is this room.
                String roomId = t.getString("roomid");
                TaggedLog.d("chat_push","msg load finish  " +roomId);
                if(hostActivity != null && hostActivity instanceof ChatRoomChatActivity) {
                    if(((ChatRoomChatActivity)hostActivity).getLoadingView() != null) {
                        ((ChatRoomChatActivity)hostActivity).getLoadingView().setVisibility(View.GONE);
                    }
                }
                if (thread != null && thread.getEntityID().equals(roomId)) {
                    loadMessageHistory();
                }

                break;

            case "com.gcspublishing.beerforum|delete_chat_image":
                try {
                    // Skips an empty message id and events sent from this class itself. The
                    // message is removed from the store and from messageItems; an id not in the
                    // list removes nothing. Any exception is logged.
                    String messageId = t.getString("last_msgid");
                    String from = t.getString("from");
                    if (StringUtil.isEmpty(messageId)) {
                        break;
                    }

                    if (StringUtil.isEmpty(messageId)) {
                        break;
                    }
                    if (ChatFragment.class.getSimpleName().equals(from)) {
                        return;
                    }
                    BMessage bMessage = DaoCore.fetchEntityWithEntityID(BMessage.class, messageId);
                    DaoCore.deleteEntity(bMessage);
                    ChatItem item = null;
                    for (ChatItem i : messageItems) {
                        if (messageId.equals(i.getEntityId())) {
                            item = i;
                            break;
                        }
                    }
                    messageItems.remove(item);
                    messageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "com.gcspublishing.beerforum|update_chat_bthread": {
                BThread updatedThread = null;
                // The event may carry a replacement thread and a new user status. Either key may
                // be absent, and only present values are applied.
                HashMap<String, Object> map = t.getData();
                if (map.containsKey("bthread")) {
                    updatedThread = (BThread) map.get("bthread");
                }
                if (map.containsKey("chatuserstatus")) {
                    userStatus = (ChatUserStatus) map.get("chatuserstatus");
                }
                if (updatedThread != null) {
                    thread = updatedThread;
                    attachmentHelper.setThread(thread);
                }
                break;
            }
            case "com.gcspublishing.beerforum|like_chatroom_message":
                // Same action as menu item 0 for an unfollowed unpublished forum: it opens the
                // forum feed and rebuilds the menu.
                if (fromAbnormalForum && !likeEnabled && tapatalkForum != null) {
                    new ForumFeedLauncher(hostActivity, false).followForum(tapatalkForum, "" + tapatalkForum.getId());
                    hostActivity.invalidateOptionsMenu();
                }
                break;
            case "com.gcspublishing.beerforum|login_request":
                // Acts only after a 2416 result set awaitingLogin, and only for this room's id. It
                // repeats loadThread's success handling. A rejected fetch is ignored because only
                // a done callback is attached.
                if (awaitingLogin && t.getInteger("forumid").intValue() == chatRoomId) {
                    fetchRoomMembership()
                    .done(new DoneCallback<ApiResponse>() {
                        @Override
                        public void onDone(ApiResponse response) {
                            if (response != null && response.isSuccess()) {
                                ChatRoomListBean room = ChatManager.parseRoom(response.getData());
                                thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, room.getRoomId());
                                if (attachmentHelper != null)
                                    attachmentHelper.setThread(thread);
                                thread.setName(room.getRoomName());
                                thread.setLogo(room.getRoomLogo());
                                thread.setRole(room.getUserRole());
                                thread.setCreationDate(new Date(room.getRoomCreatTime()));
                                thread.setType(room.getRoomType());
                                thread.setReadTime(new Date(room.getLastUserReadTime())); //update last read time.
                                thread.setCreatorEntityId(room.getRoomCreator());
                                thread.setChatInvite(room.isRoomInvite());
                                thread.setRoomMemberCount(room.getRoomUsersCount());
                                thread.setNotChangeName(room.isNotChangeName());
                                DaoCore.updateEntity(thread);
                                syncThread();
                                if ("invitegroup".equals(thread.getType())) {
                                    final long userCount = thread.getRoomMemberCount();
                                    boolean notCustom = thread.getNotChangeName();
                                    if (notCustom) {
                                        actionBar.setTitle(hostActivity.getString(R.string.chat_group) + " (" + userCount + ")");
                                    } else {
                                        actionBar.setTitle(thread.getName() + " (" + userCount + ")");
                                    }
                                } else {
                                    actionBar.setTitle(thread.getName());
                                }
                                if (hostActivity != null) {
                                    hostActivity.invalidateOptionsMenu();
                                }
                                updateViewState();

                            } else if(chatOption == 1 && !((SlidingMenuActivity) hostActivity)
                                    .forumStatus.isLogin()) {
                                updateViewState();
                            } else {
                                hostActivity.finish();
                            }
                        }
                    });
                }
                break;
            case "eventname_byo_update_tapatalkid":
            case "eventname_save_profile_success":
                // After a profile change the chat session is rebuilt. The list is emptied, the
                // network service and the auth session are dropped, ChatManager is reset and
                // DaoCore.clearCache(true) runs. The thread is then read again from the store, and initChat
                // starts a new login with send disabled and loading shown. Nothing happens when
                // history never loaded.
                if (messageAdapter != null) {
                    messageItems.clear();
                    messageAdapter.notifyDataSetChanged();
                    // re-establish firebase connection
                    try {
                        if (ChatManager.getInstance().getNetworkService() != null) {
                            ChatManager.getInstance().getNetworkService().logout(hostActivity);
                        }
                    } catch (Exception e) {
                    }

                    FirebaseAuth.getInstance().signOut();
                    ChatManager.getInstance().reset();
                    DaoCore.clearCache(true);
                    if (thread != null) {
                        thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, thread.getEntityID());
                        if (attachmentHelper != null)
                            attachmentHelper.setThread(thread);
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(false);
                    ChatManager.getInstance().initChat(hostActivity, true, new FirebaseLoginCallback(this));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.getId();
    }

    /**
     * The group is removed and one item with id 0 added again, so repeated invalidateOptionsMenu
     * calls never stack items. The item appears only for a thread with a known type, not read-only
     * and with chat enabled. It shows the settings icon when the room or forum is followed, or for
     * group rooms, and the follow icon otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.removeGroup(0);
        if(null != hostActivity && null != thread && null != thread.getEntityID()) {
            if(!StringUtil.isEmpty(thread.getType())) {
                if( !readOnly && chatEnabled) {
                    MenuItem item = menu.add(0, 0, 0, hostActivity.getString(R.string.conversation_menu));
                    if (fromAbnormalForum && tapatalkForum != null) {
                        likeEnabled = forumLookupHelper.isFollowing(hostActivity, tapatalkForum.getId().intValue());
                        if (likeEnabled) {
                            item.setIcon(R.drawable.ic_setting_new);
                        } else {
                            item.setIcon(R.drawable.menu_follow);
                        }
                    } else {
                        if (MembershipManager.isFollowed(thread.getEntityID()) || "group".equals(thread.getType())) {
                            item.setIcon(R.drawable.ic_setting_new);
                        } else {
                            item.setIcon(R.drawable.menu_follow);
                        }
                    }
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hostActivity.finish();
                break;
            // Item 0 follows the same three cases as its icon. An unfollowed unpublished forum
            // opens the forum feed, and an unfollowed room is stored and followed. A followed room
            // opens ChatRoomInfoActivity for REQUEST_UPDATED with the thread and chatBean.
            case 0:
                if (fromAbnormalForum && !likeEnabled && tapatalkForum != null) {
                    new ForumFeedLauncher(hostActivity, false).followForum(tapatalkForum, "" + tapatalkForum.getId());
                    hostActivity.invalidateOptionsMenu();
                } else if(!MembershipManager.isFollowed(thread.getEntityID())) {
                    DaoCore.updateEntity(thread);
                    // Before following, the thread goes to DaoCore.updateEntity when it is followed
                    // or already found by its entity id, and to DaoCore.createEntity otherwise.
                    if (thread != null) {
                        if (MembershipManager.isFollowed(thread.getEntityID())) {
                            DaoCore.updateEntity(thread);
                        } else if (DaoCore.fetchEntityWithEntityID(BThread.class, thread.getEntityID()) != null) {
                            DaoCore.updateEntity(thread);
                        } else {
                            DaoCore.createEntity(thread);
                        }
                        MembershipManager.follow(hostActivity, thread.getEntityID());
                    }
                    hostActivity.invalidateOptionsMenu();
                } else {
                    Intent i = new Intent(hostActivity, ChatRoomInfoActivity.class);
                    i.putExtra("bthread", thread);
                    i.putExtra("tapachatbean", chatBean);
                    i.putExtra("open",1);
                    startActivityForResult(i, REQUEST_UPDATED);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pause, rotation and back all close the emoji panel the same way, clearing the flag before
     * toggling.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (emojiPanelShown) {
            emojiPanelShown = false;
            emojiPanel.toggle(true, emojiPanelShown);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 2, a first result other than 0 (PERMISSION_GRANTED) shows
        // PermissionRequestTask for that request.
        if (requestCode == StringUtil.REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            new PermissionRequestTask(hostActivity, PermissionRequestTask.STORAGE).show();
        }
    }

    @Override
    public void onForumUpdate() {

    }

    @Override
    public void onForumLoaded() {

    }

    @Override
    public void onForumEvent(int status, Object result) {
    }

    /**
     * Returns null; login checks in this class read the forum status from the SlidingMenuActivity
     * host instead.
     */
    @Override
    public ForumStatus getForumStatus() {
        return null;
    }

    /**
     * Null until onActivityCreated.
     */
    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * Does nothing beyond the base call until the list view exists.
     */
    @Override
    public void scrollToBottom() {
        super.scrollToBottom();
        if (messageRecyclerView != null && messageItems != null) {
            messageRecyclerView.smoothScrollToPosition(Math.max(0, messageItems.size() - 1));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // The dimension resource read here can differ per configuration, so padding and background
        // margins are applied again after each change.
        if (emojiPanelShown) {
            emojiPanelShown = false;
            emojiPanel.toggle(true, emojiPanelShown);
        }

        if (null != messageRecyclerView) {
            int dimen = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            messageRecyclerView.setPadding(dimen, 0, dimen, 0);
        }

        if(null != backgroundView) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int dimen = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            params.setMargins(dimen, params.topMargin, dimen, params.bottomMargin);
            backgroundView.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // All three are passed to DaoCore.deleteEntity whenever at least one exists.
        if(firstTipMessage != null || secondTipMessage != null || thirdTipMessage != null) {
            DaoCore.deleteEntity(secondTipMessage);
            DaoCore.deleteEntity(firstTipMessage);
            DaoCore.deleteEntity(thirdTipMessage);
        }
        // Pairs with setLastUserId in loadThread.
        ChatManager.getInstance().setLastUserId(null);
        try {
            // For a ChatRoomChatActivity host, or a SlidingMenuActivity with menuType 1091, the
            // time of the last list item is stored for this room. Exceptions are ignored.
            if(getActivity() instanceof ChatRoomChatActivity
                    || (getActivity() instanceof SlidingMenuActivity && ((SlidingMenuActivity)getActivity()).menuType == 1091)) {
                if(messageAdapter != null && messageAdapter.getItemCount() > 0) {
                    ChatItem item = messageAdapter.getItem(messageAdapter.getItemCount() - 1);
                    PrefsUtil.saveRoomReadTime(hostActivity,thread.getEntityID(), item.getTime());
                }
            }
        }catch (Exception e) {

        }
        try {
            // Removes the listener registered in onResume by the same tag; a null thread throws,
            // and the exception is ignored.
            chatManager.getNetworkService().getEventManager().removeEventByTag("MessageTAG" + thread.getEntityID());
        } catch (Exception e) {
        }
     }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }

    /**
     * The user id is turned into a string before the lookup, so 123 becomes "123".
     */
    final BUser getCurrentUser() {
        return chatManager.getNetworkService().getUser("" + UserSession.getInstance().getAuid());
    }

    /**
     * Follows the other participant at most once per fragment. This happens only when the
     * auto-follow setting is on, the user is not already followed, and public_profile_enabled
     * (default true) is set.
     */
    final void autoFollowReplied() {
        String entityId = chatManager.getOtherEntityId(thread.getEntityID());
        if(LoginChecker.isEnabled(hostActivity, "social_setting_auto_follow_when_replied_chat")
                && !UserFollowState.isFollowing(hostActivity, StringUtil.parseId(entityId))) {
            boolean following = PreferenceManager.getDefaultSharedPreferences(hostActivity).getBoolean("public_profile_enabled", true);
            if(!autoFollowSent && following) {
                new FollowUserAction(hostActivity).follow("", "", entityId, thread.getName(),
                        0, UserSession.getInstance().getUsername(), true, null);
                autoFollowSent = true;
            }
        }
    }


    /**
     * Returns null unless chatBean's forum status is logged in with PMs enabled. The tip is type
     * 11 with delivered 0, and its text wraps the PM label in a link with href 'close'. It is
     * passed to DaoCore.createEntity before being returned.
     */
    public BMessage createPmTipMessage() {
        if (chatBean != null
                && chatBean.getForumStatus() != null
                && chatBean.getForumStatus().isLogin()
                && chatBean.getForumStatus().isPmEnable()) {
            BMessage tipMessage = new BMessage();
            String pm = hostActivity.getString(R.string.profiles_pm);
            String msg = hostActivity.getString(R.string.chat_pm_tip);
            tipMessage.setText(String.format(msg, "<font color=#f3652a style=\" font-weight:bold\"><a href='close'>" + pm + "</a></font>"));
            tipMessage.setThreadId(thread.getId());
            tipMessage.setThreadEntryId(thread.getEntityID());
            tipMessage.setType(11);
            tipMessage.setSender(getCurrentUser());
            tipMessage.setDelivered(0);
            tipMessage.setDate(new Date());
            DaoCore.createEntity(tipMessage);
            return tipMessage;
        }
        return null;
    }

    /**
     * A type 10 tip. The forum name in grey bold fills the first format slot, and the forum title
     * as a link fills the second.
     */
    public BMessage createForumNameTipMessage() {
        BMessage tipMessage = new BMessage();
        String text = String.format(hostActivity.getString(R.string.chat_forumname_tip), "<font color=#939393 style=\" font-weight:bold\">" + forumName + "</font>" , "<font color=#f3652a style=\" font-weight:bold\"><a href='close'>" + forumTitle + "</a></font>");
        tipMessage.setText(text);
        tipMessage.setThreadId(thread.getId());
        tipMessage.setThreadEntryId(thread.getEntityID());
        tipMessage.setType(10);
        tipMessage.setSender(getCurrentUser());
        tipMessage.setDelivered(0);
        tipMessage.setDate(new Date());
        DaoCore.createEntity(tipMessage);
        return tipMessage;
    }

    /**
     * A type 12 tip. The room name with the link's closing tags appended is the single format
     * argument of leave_and_delete, and the opening tags are prepended to the formatted result.
     */
    public BMessage createLeaveTipMessage() {
        BMessage tipMessage;
        tipMessage = new BMessage();
        String msg = "<font color=#14b6da style=\" font-weight:bold\"><a href='close'>" + hostActivity.getString(R.string.leave_and_delete, thread.getName() + "</a></font>");
        tipMessage.setText(msg);
        tipMessage.setThreadId(thread.getId());
        tipMessage.setThreadEntryId(thread.getEntityID());
        tipMessage.setType(12);
        tipMessage.setSender(getCurrentUser());
        tipMessage.setDelivered(0);
        tipMessage.setDate(new Date());
        DaoCore.createEntity(tipMessage);
        return tipMessage;
    }

    /**
     * Returns the stored messages for the current pageIndex.
     */
    List<BMessage> loadPageMessages() {
        return BThread.getMessagesForThreadForEntityID(thread.getEntityID(), 0L, pageIndex);
    }

    /**
     * The adapter is built once and shares messageItems. Three paths follow: an anchor found in
     * the store, an anchor not yet stored, and no anchor.
     */
    public void loadMessageHistory() {
        if (null == messageAdapter) {
            messageAdapter = new ChatMessageAdapter(hostActivity, thread, messageItems, getCurrentUser().getId(), userStatus);
        }

        if (!StringUtil.isEmpty(anchorMessageId)) {
            anchorMessage = DaoCore.fetchEntityWithEntityID(BMessage.class, anchorMessageId);
            if (null != anchorMessage) {
                // Once the anchor is loaded, the page holding it is computed and (pageIndex + 1) *
                // 10 messages are read, so page 3 reads 40. Senders lacking a name or thumbnail
                // are fetched first; either way the handler receives what 0.
                chatManager.listenForMessage(thread, anchorMessageId, new MessageLoadCallback() {
                    @Override
                    public void onMessageLoaded(BMessage message) {
                        anchorMessage = DaoCore.fetchEntityWithEntityID(BMessage.class, anchorMessageId);
                        pageIndex = ChatManager.getMessagePageCount(thread, anchorMessage);

                        threadMessages = BThread.getMessagesForThreadForEntityID(thread.getId(), 0L, (pageIndex + 1) * 10, -1, 1);

                        ArrayList<BUser> usersToUpdate = new ArrayList<>();
                        for (BMessage m : threadMessages) {
                            if(m.getSender() != null && (m.getSender().getName() == null || m.getSender().getPictureThumbnail() == null)) {
                                usersToUpdate.add(m.getSender());
                            }
                        }

                        if (usersToUpdate.size() > 0) {
                            chatManager.fetchUsersForList(usersToUpdate, new ToggleListener() {
                                @Override
                                public void onToggle(boolean result) {
                                    Message msg = uiHandler.obtainMessage();
                                    msg.what = 0;
                                    uiHandler.sendMessage(msg);
                                }
                            });
                        } else {
                            Message onUIThread = uiHandler.obtainMessage();
                            onUIThread.what = 0;
                            uiHandler.sendMessage(onUIThread);
                        }
                    }
                });
            } else {
                // The anchor is awaited remotely, and a null result shows the connection error
                // toast. Messages before and after it are then requested separately.
                chatManager.listenForMessage(thread, anchorMessageId, new MessageLoadCallback() {
                    @Override
                    public void onMessageLoaded(BMessage message) {
                        if (null == message) {
                            Toast.makeText(hostActivity, hostActivity.getString(R.string.connect_firebase_failed), Toast.LENGTH_LONG).show();
                            return;
                        }
                        anchorMessage = message;
                        loadMessagesAround(message, false);
                        loadMessagesAround(message, true);
                    }
                });
            }
        } else {
            // Without an anchor the first stored page is read. An empty page in a room that is not
            // one-to-one, or a disabled chat, goes straight to the latest remote messages.
            threadMessages = BThread.getMessagesForThreadForEntityID(thread.getEntityID(), 0L, 0);
            if ((threadMessages.size() == 0 && !"1to1".equals(thread.getType())) || !chatEnabled) {
                loadLatestFirebaseMessages();
            } else {
                ArrayList<BUser> usersToUpdate = new ArrayList<>();
                // Otherwise a read-marking task is queued, the latest remote messages are
                // requested, and senders lacking a name or thumbnail are fetched. After that fetch
                // the stored page is read again before the handler receives what 0.
                ChatMarkReadTask readTask = new ChatMarkReadTask(this,4);
                RunnableFuture<Object> futureTask = ChatPluginManager.getInstance().getExecutor().newTaskFor(readTask, null);
                ChatPluginManager.getInstance().execute(futureTask);
                for (BMessage m : threadMessages) {
                    if(m.getSender() != null && (m.getSender().getName() == null || m.getSender().getPictureThumbnail() == null)) {
                        usersToUpdate.add(m.getSender());
                    }
                }
                loadLatestFirebaseMessages();
                if (usersToUpdate.size() > 0) {
                    chatManager.fetchUsersForList(usersToUpdate, new ToggleListener() {
                        @Override
                        public void onToggle(boolean result) {
                            threadMessages = BThread.getMessagesForThreadForEntityID(thread.getEntityID(), 0L, 0);
                            Message msg = uiHandler.obtainMessage();
                            msg.what = 0;
                            uiHandler.sendMessage(msg);
                        }
                    });
                } else {
                    Message onUIThread = uiHandler.obtainMessage();
                    onUIThread.what = 0;
                    uiHandler.sendMessage(onUIThread);
                }
            }
        }

    }

    /**
     * The query is built on this room's messages child, and the isConnected branch only logs. Results
     * go to ChatLoadLatestTask on the plugin executor, and a cancel shows the error text.
     */
    private void loadLatestFirebaseMessages() {
        TaggedLog.d("firebase","loadmore data called");
        Query queryRef = FirebaseRefs.threadRef(thread.getEntityID(), thread.getType())
                .child("messages")
                .orderByPriority().limitToLast(10);
        if (chatManager.isConnected()) {
            TaggedLog.d("firebase","firebse isconnected");
        } else {
            TaggedLog.d("firebase","firebse is not connected");
        }
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                ChatLoadLatestTask messageTask = new ChatLoadLatestTask(ChatFragment.this, 5, snapshot);
                RunnableFuture<Object> futureTask = ChatPluginManager.getInstance().getExecutor().newTaskFor(messageTask, null);
                ChatPluginManager.getInstance().execute(futureTask);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if(error != null)
                    Toast.makeText(hostActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads up to 40 messages older than the given time, or older than the first loaded message when time is 0.
     */
    void loadMessagesBefore(long time) {
        // With time 0 the boundary comes from the first element of threadMessages, which must then
        // be non-empty. The boundary is one less than the given time, so 1000 becomes 999.
        initialLoadDone = false;
        TaggedLog.d("firebase", "loadmore data called");
        DatabaseReference messagesRef = FirebaseRefs.threadRef(thread.getEntityID(), thread.getType())
                .child("messages");
        Query queryRef = time != 0L
                ? messagesRef.orderByPriority().endAt(time - 1L).limitToLast(40)
                : messagesRef.orderByPriority().endAt(threadMessages.get(0).getDate().getTime() - 1L).limitToLast(40);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ChatLoadMoreTask moreTask = new ChatLoadMoreTask(ChatFragment.this, 5, snapshot);
                RunnableFuture<Object> futureTask = ChatPluginManager.getInstance().getExecutor().newTaskFor(moreTask, null);
                ChatPluginManager.getInstance().execute(futureTask);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.get_morechat_failed), Toast.LENGTH_LONG).show();
                // Clearing loadingMore lets a later upward scroll try again.
                loadingMore = false;
            }
        });
    }

    /**
     * Loads messages after the given message when newer is true, otherwise the 10 messages before it.
     */
    public void loadMessagesAround(BMessage message, final boolean newer) {
        DatabaseReference messagesRef = FirebaseRefs.threadRef(thread.getEntityID(), thread.getType())
                .child("messages");
        // The newer query uses the message time as is; the older one subtracts 1, as
        // loadMessagesBefore does.
        Query queryRef = newer
                ? messagesRef.orderByPriority().startAt(message.getDate().getTime())
                : messagesRef.orderByPriority().endAt(message.getDate().getTime() - 1L).limitToLast(10);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                // The snapshot is processed off the UI thread, and the first child's time is
                // stored under loadfirstchat_ plus the room id. Children without a sender are
                // skipped. The others are marked read, bound to this thread and written with
                // DaoCore.updateEntity, passed to DaoCore.deleteEntity when their status is 1,
                // and added to the newer or older list.
                ChatManager.runInChatQueue(new Runnable() {
                    @Override
                    public void run() {
                        HashSet<String> userIds = new HashSet<>();
                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                        historyPending = false;
                        boolean first = true;
                        while (iterator.hasNext()) {
                            DataSnapshot child = iterator.next();
                            MessageWrapper pluginMessage = MessageWrapper.fromSnapshot(child, child.getKey());
                            if (first) {
                                long time = pluginMessage.getMessage().getDate().getTime();
                                PrefsUtil.getPrefs(hostActivity).edit()
                                        .putLong("loadfirstchat_" + thread.getEntityID(), time).apply();
                                first = false;
                            }
                            pluginMessage.prepare(0);
                            BMessage loaded = pluginMessage.getMessage();
                            if (loaded.getSender() != null) {
                                if (StringUtil.isEmpty(loaded.getSender().getName())) {
                                    userIds.add(loaded.getSender().getEntityID());
                                }
                                loaded.setIsRead(true);
                                loaded.setThread(thread);
                                DaoCore.updateEntity((Entity) loaded);
                                if (loaded.getStatus().intValue() == 1) {
                                    DaoCore.deleteEntity((Entity) loaded);
                                }
                                if (newer) {
                                    newerMessages.add(loaded);
                                } else {
                                    olderMessages.add(loaded);
                                }
                            }
                        }
                        // Unknown sender ids are joined with commas and the trailing comma
                        // removed, so ids a and b give "a,b" or "b,a". Each of the paired calls
                        // posts its own what 2.
                        if (userIds.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (String id : userIds) {
                                builder.append(id).append(",");
                            }
                            String ids = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                            ChatManager.getInstance().fetchUserByEntityId(ids, new ToggleListener() {
                                @Override
                                public void onToggle(boolean result) {
                                    Message msg = uiHandler.obtainMessage();
                                    msg.what = 2;
                                    uiHandler.sendMessage(msg);
                                }
                            });
                        } else {
                            Message msg = uiHandler.obtainMessage();
                            msg.what = 2;
                            uiHandler.sendMessage(msg);
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.get_morechat_failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hides the emoji panel if it is shown and returns true; otherwise hides the keyboard and returns false.
     */
    public boolean hideEmojiOrKeyboard() {

        if(emojiPanel != null && emojiPanelShown) {
            emojiPanelShown = false;
            emojiPanel.toggle(true, emojiPanelShown);
            return true;
        } else if (messageInput != null) {
            StringUtil.hideSoftKeyboard(hostActivity, messageInput);
        }
        return false;
    }

    /**
     * Only invite groups are refreshed. The thread is read again from the store and, if found,
     * replaces the field; the title is then set with the member count.
     */
    private void refreshGroupTitle() {
        if ("invitegroup".equals(thread.getType())) {
            BThread newThread = DaoCore.fetchEntityWithEntityID(BThread.class, thread.getEntityID());
            if(newThread != null) {
                thread = newThread;
                if (attachmentHelper != null)
                    attachmentHelper.setThread(thread);
                final long userCount = thread.getRoomMemberCount();
                boolean notCustom = thread.getNotChangeName();
                if (notCustom) {
                    actionBar.setTitle(hostActivity.getString(R.string.chat_group) + " (" + userCount + ")");
                } else {
                    actionBar.setTitle(thread.getName() + " (" + userCount + ")");
                }
            }
        }
    }

    /**
     * Sends the mark-room-read URL for this room with a null callback, so no result is read.
     */
    final void markRoomRead() {
        RoomInfoRequest roomInfoRequest = new RoomInfoRequest(hostActivity);
        roomInfoRequest.send(ForumUrls.getMarkRoomReadUrl(hostActivity, thread.getEntityID()), null);
    }

    /**
     * Looks for tags of the form [emoji] plus 1 to 4 digits in the first clip item. If one is
     * found, each tag becomes an img element, so "[emoji12] hi" becomes "<img src=emoji12.png>
     * hi"; Html.fromHtml renders it through EmojiImageGetter, and it is inserted at the cursor.
     * Any exception, such as an empty clipboard, returns false.
     */
    final boolean pasteEmojiFromClipboard() {
        try {
            ClipData clip = clipboardManager.getPrimaryClip();
            String html = clip.getItemAt(0).getText().toString();
            Pattern pattern = Pattern.compile("\\[emoji(\\d{1,4})\\]", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                String htmlTag = html.replaceAll("\\[emoji(\\d{1,4})\\]", "<img src=emoji$1.png>");
                Spanned spannedHtml = Html.fromHtml(htmlTag,
                        new EmojiImageGetter(hostActivity), null);
                int position = messageInput.getSelectionStart();
                messageInput.getText().insert(position, spannedHtml);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns ChatRoomLoader's callback into a promise. No response rejects with null, a non-zero
     * code rejects with the response, and code 0 resolves. loadThread attaches done and fail
     * callbacks; the login_request event attaches only done.
     */
    private Promise<ApiResponse, ApiResponse, Integer> fetchRoomMembership() {
        final Deferred<ApiResponse, ApiResponse, Integer> deferred = new DeferredObject<>();
        ChatRoomLoader loader = new ChatRoomLoader(hostActivity);
        String roomsUrl = ForumUrls.getListRoomUrl(hostActivity, thread.getEntityID());
        loader.fetchRoomsWithCallback(roomsUrl, new ChatResultCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response == null) {
                    deferred.reject(null);
                } else if (response.getCode() != 0) {
                    deferred.reject(response);
                } else {
                    deferred.resolve(response);
                }
            }
        });
        return deferred.promise();
    }

}
