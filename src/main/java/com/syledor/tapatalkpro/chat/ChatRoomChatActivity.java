/*
 * Shows one chat thread and builds its screen from the launching intent: the thread, an optional
 * chat bean, push flags and an anchor message. When opened from a push it clears that notification
 * and its stored record. It then sets the toolbar title and creates a chat page plus, for threads
 * with enough images, a media gallery page in a ViewPager. ChatManager's current room id tracks
 * this thread between onResume and onStop. finish hides the keyboard, returns the thread id as the
 * result and, for push launches, opens the account entry screen on a stored tab.
 */
package com.syledor.tapatalkpro.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.braunster.chatsdk.dao.BThread;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.membership.MembershipManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.directory.messages.HomeMessageFragment;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;
import com.syledor.tools.TaggedLog;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.imagedownload.ImageDownloader;

import java.util.ArrayList;

public class ChatRoomChatActivity extends ActionBarHost {

    /**
     * Gallery page for the thread. It is always created and given the chat bean, but it is only
     * added to the pager when the thread has more than four images.
     */
    private ChatGalleryFragment mediaFragment;

    private ActionBar actionBar = null;
    private BThread thread;
    /**
     * Set from the isFromPush extra. It decides whether onCreate cancels the notification and
     * whether finish starts the account entry screen.
     */
    private boolean fromPush = false;
    private TapatalkForum forum;
    /**
     * These defaults stay in force when no chat bean extra is given. inThisRoom is then read from
     * the isInThisRoom extra, which also defaults to true.
     */
    private boolean publicEnable = true, showPM = false, inThisRoom = true, shareLink = false;
    public String forumUserName;
    /**
     * chatMsgId and chatMsgTime name the message the chat fragment is anchored to. onCreate
     * overwrites chatMsgId from the intent, so it becomes null when that extra is absent.
     */
    private String userName, chatMsgId = "";
    /**
     * Id of the system notification to cancel on a push launch; 0 when the extra is missing.
     */
    int pushId;
    private TapaTalkToChatBean chatBean;
    private long chatMsgTime = 0;
    private PushNotification pushNotification;
    private boolean fromAbnormalForum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the views inflated afterwards use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);

        TapatalkTracker.getInstance();

        setContentView(R.layout.chat_base_layout);

        // This loading view is handed out through getLoadingView, and setmLoading can replace it.
        mLoadingView = findViewById(R.id.chat_prushfullloading);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPagerSlidingTabStrip.setShouldExpand(true);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        this.setupToolbar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent() != null) {
            // The thread is used below without a null check, in the title, membership, fragment
            // and pager setup. Callers must therefore always supply a bthread extra.
            thread = (BThread) this.getIntent().getSerializableExtra("bthread");
            fromPush = this.getIntent().getBooleanExtra("isFromPush", false);
            shareLink = this.getIntent().getBooleanExtra("sharelink", false);
            chatBean = (TapaTalkToChatBean) getIntent().getSerializableExtra("tapachatbean");
            if (chatBean != null) {
                publicEnable = chatBean.ispublicEnable();
                showPM = chatBean.isShowPM();
                forumUserName = chatBean.getForumUserName();
                userName = chatBean.getUsername();
            }
            pushId = getIntent().getIntExtra("push_id", 0);
            inThisRoom = getIntent().getBooleanExtra("isInThisRoom", true);
            chatMsgId = getIntent().getStringExtra("chatMsgId");
            chatMsgTime = getIntent().getLongExtra("chatMsgTime",0);
            fromAbnormalForum = getIntent().getBooleanExtra("from_abnormal_forum", false);
            if (getIntent().hasExtra("tapatalkforum")) {
                forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
            }
            pushNotification = (PushNotification) getIntent().getSerializableExtra("pushnotification");
        }

        // On a push launch, four things happen: the notification is cancelled by pushId, the
        // stored chat push for this thread is cleared, a tracking event is logged, and the
        // persisted PushNotification is deleted if one was passed.
        if (fromPush) {
            NotificationManager manager = (NotificationManager) this
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            manager.cancel(pushId);
            ForumUtils.clearChatPush(thread.getEntityID());
            TapatalkTracker.getInstance().trackEvent("Push_Chat", TapatalkTracker.TrackerType.ALL);

            if(null != pushNotification) {
                DaoManager.getPushNotificationDao().delete(pushNotification);
            }
        }

        // Title precedence starts with the chat bean's user name. Next, an invitegroup thread gets
        // its name and member count, for example "Brew" with 3 members shows "Brew (3)", or the
        // generic group string when getNotChangeName is set. Otherwise a non-empty thread name is
        // used, and if there is none the title is left unchanged.
        if (!StringUtil.isEmpty(userName)){
            actionBar.setTitle(userName);
        } else if ("invitegroup".equals(thread.getType())) {
            // Group chats show the member count in the title.
            long memCount = thread.getRoomMemberCount();
            TaggedLog.d("chat_count", "memCount=" + memCount);
            if (thread.getNotChangeName()) {
                actionBar.setTitle(getString(R.string.chat_group) + " (" + memCount + ")");
            } else {
                actionBar.setTitle(thread.getName() + " (" + memCount + ")");
            }
        } else if (!StringUtil.isEmpty(thread.getName())) {
            actionBar.setTitle(thread.getName());
        }

        if (chatFragment == null) {
            // The member or guest status comes from MembershipManager for this thread id and is
            // fixed when the fragment is created.
            ChatUserStatus memberType = MembershipManager.isMember(thread.getEntityID()) ? ChatUserStatus.MEMBER : ChatUserStatus.GUEST;
            chatFragment = ChatFragment.newInstanceForThread(thread, memberType);
            chatFragment.inThisRoom = inThisRoom;
            chatFragment.setFromAbnormalForum(fromAbnormalForum);
            chatFragment.setTapatalkForum(forum);
            chatFragment.setShareLink(shareLink);
            // The anchor id and time let the chat fragment start at a specific message, such as
            // the one a push referred to.
            chatFragment.setAnchorMessageId(chatMsgId);
            chatFragment.setAnchorTime(chatMsgTime);
        }

        if (mediaFragment == null) {
            mediaFragment = ChatGalleryFragment.newInstance(thread);
        }

        ArrayList<Fragment> singlePagerFragment = new ArrayList<>();
        // With an image count of 5, the pages are [chat, media], the tab strip is visible and
        // media sits at position 1. With 4 or fewer, only the chat page exists and the tab strip
        // is hidden.
        if (thread.getImageCount() > 4) {
            singlePagerFragment.add(chatFragment);
            singlePagerFragment.add(mediaFragment);
            mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
        } else {
            singlePagerFragment.add(chatFragment);
            mPagerSlidingTabStrip.setVisibility(View.GONE);
        }

        ChatPagerAdapter adapter = new ChatPagerAdapter(this, getSupportFragmentManager(), singlePagerFragment);
        mViewPager.setAdapter(adapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 exists only in the two-page layout, so this tracking event fires only
                // when the media page is selected.
                if(position == 1) {
                    TapatalkTracker.getInstance().trackEvent("聊天室", "聊天室-滑动选项: 媒体内容", new String[]{"chatRoomId", thread.getEntityID(), "触发页面", getPageType()});
                }

            }
        });
        // The bean's settings are pushed into the fragments after they exist. The chat fragment
        // gets both the bean and the individual values copied from it earlier in onCreate.
        if (chatBean != null) {
            chatFragment.setChatBean(chatBean);
            chatFragment.setPublicEnable(publicEnable);
            chatFragment.setShowPM(showPM);
            chatFragment.forumUserName = forumUserName;
            chatFragment.setUserName(userName);
            mediaFragment.setChatBean(chatBean);
        }

        // With openGalleryItem set, the gallery is launched at the media of message msg_id right
        // away, on top of the chat.
        if(getIntent().getBooleanExtra("openGalleryItem",false)) {
            ChatGalleryLauncher.launch(this, thread, getIntent().getStringExtra("msg_id")); //选择特定的媒体资料加载
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // This pairs with onResume, which keeps ChatManager's current room id equal to this thread
        // only while the screen is between resume and stop. Here it is reset to empty before
        // stopping.
        if(this.thread != null){
            ChatManager.setCurrentRoomId("");
        }

        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.thread != null){
            ChatManager.setCurrentRoomId(this.thread.getEntityID());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consume = false;

        // The back key is passed to the chat fragment, when one exists, and is always reported as
        // consumed. So the default back processing never runs from this path, even when
        // chatFragment is null.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(chatFragment != null)
                chatFragment.onKeyDown(keyCode, event);
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }

        return consume;
    }

    @Override
    public void finish() {

        ImageDownloader.getInstance().release();
        TaggedLog.d("chat","finish called");
        // peekDecorView returns null when no decor view has been created yet. In that case there
        // is no window token to hide the soft keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The caller receives the thread id as an OK result. thread is dereferenced here too, so
        // it must be non-null when finishing.
        Intent intent = new Intent();
        intent.putExtra("threadid", thread.getEntityID());
        setResult(RESULT_OK, intent);

        // For a push launch, the same intent is retargeted to AccountEntryActivity and started.
        // Before that, the home message list's last visit position is reset to 0 and tab index 2
        // is saved in preferences for the entry screen to read.
        if (fromPush) {
            HomeMessageFragment.saveLastVisitPosition(this, 0);
            intent.setClass(this, AccountEntryActivity.class);

            SharedPreferences.Editor editor = PrefsUtil.getPrefs(this).edit();
            editor.putInt(AccountEntryActivity.TAB_INDEX_KEY, 2);
            editor.apply();

            intent.putExtra("chatcatroom", true);
            intent.putExtra("isfromchatpush", thread.getEntityID());
            startActivity(intent);
        }

        // super.finish runs last, so the result and the optional follow-up activity are set up
        // before the activity closes.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private ChatFragment chatFragment;
    private View mLoadingView;

    public final View getLoadingView() {
        return mLoadingView;
    }

    public final TapaTalkToChatBean getChatBean() {
        return chatBean;
    }

    public void setmLoading(View view) {
        this.mLoadingView = view;
    }

    /**
     * Permission results are forwarded to the chat fragment after the base handling, since the
     * fragment may have issued the request through this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(chatFragment != null)
            chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
