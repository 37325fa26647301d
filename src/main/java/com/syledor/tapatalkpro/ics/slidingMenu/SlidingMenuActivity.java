package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BThread;
import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoadCallback;
import com.syledor.tapatalkpro.activity.forum.ForumHostActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadLoader;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabProvider;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabsActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatFragment;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.data.TabConfigStore;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.home.HomeFragmentFactory;
import com.syledor.tapatalkpro.forum.home.blog.BlogListFragment;
import com.syledor.tapatalkpro.forum.home.sub.ForumHomeSubFragmentFactory;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginDialogHelper;
import com.syledor.tapatalkpro.ics.subforum.SubforumFragment;
import com.syledor.tapatalkpro.ics.subforum.SubscribeFragment;
import com.syledor.tapatalkpro.ics.topicimage.TopicListFragment;
import com.syledor.tapatalkpro.membership.MembershipManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ForumFragmentHost;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * A forum's home: loads the forum's status (config and login) and shows one page at a time, picked
 * from the sliding menu: the subforums, the latest, unread and participated topic tabs, the
 * subscriptions, the blog entries and the forum's chat room (whose input bar is this screen's).
 * Extras: "forum" (TapatalkForum), or "tapatalk_forum_id" / "forumId" of a forum already loaded
 * or followed; "defaultclick", the page to show first; "bthread" (and "chatMsgId"), a room of the
 * forum shown on the chat page, as a chat push opens it.
 */
public class SlidingMenuActivity extends ForumHostActivity {
    public static boolean refreshNeeded = false;

    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    public View chatInputView;
    public Fragment currentFragment;
    public int menuType;
    /**
     * Set by a page when it asks for mark-all-read; the request is then sent for the forum.
     */
    public boolean markAllReadPending = false;

    private DrawerLayout drawerLayout;
    private ListView menuList;
    private SlidingMenuListener slidingMenuListener;
    /**
     * The pages shown in the menu; allTabs also holds the ones the user hid.
     */
    final ArrayList<CustomizationTabBean> tabs = new ArrayList<CustomizationTabBean>();
    ArrayList<CustomizationTabBean> allTabs = new ArrayList<CustomizationTabBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu_layout);
        setupToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        chatInputView = findViewById(R.id.chat_input);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuList = (ListView) findViewById(R.id.menu_list);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (slidingMenuListener != null)
                    slidingMenuListener.disableSwipeRefresh();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (slidingMenuListener != null)
                    slidingMenuListener.enableSwipeRefresh();
            }
        });
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < tabs.size())
                    switchToPage(tabs.get(position).getMenuId());
                else
                    openCustomization();
                drawerLayout.closeDrawers();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // back from a subforum, the page under it is the current one again
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                slidingMenuListener = currentFragment instanceof SlidingMenuListener ? (SlidingMenuListener) currentFragment : null;
            }
        });
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        TapatalkForum forum = (TapatalkForum) intent.getSerializableExtra("forum");
        int forumId = intent.getIntExtra("tapatalk_forum_id", 0);
        if (forum != null)
            forumId = forum.getId();
        else if (!StringUtil.isEmpty(intent.getStringExtra("forumId"))) {
            forumId = Integer.parseInt(intent.getStringExtra("forumId"));
            forum = new FollowChecker().getForum(this, intent.getStringExtra("forumId"));
        }
        ForumStatus status = ConversationManager.getInstance().getForumStatus(forumId);
        if (status != null) {
            onForumStatusLoaded(status);
        } else if (forum != null) {
            new ForumStatusLoader(this, forum).fetchForumStatus(true, new ForumStatusLoadCallback() {
                @Override
                public void onForumStatus(ForumStatus forumStatus) {
                    // the screen may have been left while the status loaded
                    if (!isFinishing())
                        onForumStatusLoaded(forumStatus);
                }

                @Override
                public void onFailure(boolean result, String errorMsg) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    final void onForumStatusLoaded(ForumStatus status) {
        forumStatus = status;
        ConversationManager.getInstance().setForumStatus(status);
        imageLoader = TapatalkApp.getInstance().getImageLoader(status.getId());
        setTitle(status.tapatalkForum.getName());
        loadTabs();
        int firstPage = tabs.isEmpty() ? 0 : tabs.get(0).getMenuId();
        switchToPage(getIntent().hasExtra("bthread") ? 1091 : getIntent().getIntExtra("defaultclick", firstPage));
    }

    /**
     * The forum's tabs, or the default ones when the forum names none, keeping those this screen
     * can show and the current login allows.
     */
    final void loadTabs() {
        CustomizationTabProvider provider = new CustomizationTabProvider(this, forumStatus);
        ArrayList<CustomizationTabBean> all = TabConfigStore.getInstance(this).getTabs(String.valueOf(forumStatus.getId()));
        if (all == null) {
            provider.loadTabs();
            all = provider.getTabs();
        }
        if (all.isEmpty()) {
            for (RebrandingTab tab : CustomizationTabProvider.createDefaultTabs()) {
                if (provider.isTabAvailable(tab.getMenuId()))
                    all.add(new CustomizationTabBean(tab.getMenuId(),
                            CustomizationTabProvider.getTabTitle(this, tab.getMenuId()), true));
            }
        }
        allTabs = all;
        tabs.clear();
        ArrayList<String> titles = new ArrayList<String>();
        for (CustomizationTabBean tab : all) {
            if (tab.isChecked() && provider.isTabAvailable(tab.getMenuId()) && createPage(tab.getMenuId()) != null) {
                tabs.add(tab);
                titles.add(tab.getName());
            }
        }
        titles.add(getString(R.string.customization_tabs));
        menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    private Fragment createPage(int menuId) {
        switch (menuId) {
            case 1016:
                return TopicListFragment.newInstance(TopicListFragment.latestTab, menuId);
            case 1013:
                return TopicListFragment.newInstance(TopicListFragment.unreadTab, menuId);
            case 1014:
                return TopicListFragment.newInstance(TopicListFragment.participatedTab, menuId);
            case 1019:
                return SubscribeFragment.newInstance();
            case 7003:
                return ForumHomeSubFragmentFactory.newInstance(forumStatus);
            case 1091:
                BThread thread = (BThread) getIntent().getSerializableExtra("bthread");
                if (thread == null)
                    return ChatFragment.newInstanceForRoomId(forumStatus.getId(), false);
                ChatFragment chat = ChatFragment.newInstanceForThread(thread,
                        MembershipManager.isMember(thread.getEntityID()) ? ChatUserStatus.MEMBER : ChatUserStatus.GUEST);
                chat.setAnchorMessageId(getIntent().getStringExtra("chatMsgId"));
                return chat;
            case 1201:
                return BlogListFragment.newInstance(forumStatus);
            case 2002:
                return HomeFragmentFactory.newInstance(forumStatus);
            default:
                return null;
        }
    }

    /**
     * Shows the page of the given menu id in place of the current one; ids this screen has no
     * page for are ignored.
     */
    public final void switchToPage(int menuId) {
        Fragment page = createPage(menuId);
        if (page == null)
            return;
        menuType = menuId;
        currentFragment = page;
        chatInputView.setVisibility(menuId == 1091 ? View.VISIBLE : View.GONE);
        slidingMenuListener = page instanceof SlidingMenuListener ? (SlidingMenuListener) page : null;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commitNow();
        page.setUserVisibleHint(true);
        if (page instanceof ForumFragmentHost)
            ((ForumFragmentHost) page).attachActivity(this);
        invalidateOptionsMenu();
    }

    /**
     * Shows a subforum's page in place of the current one; back returns to the page before.
     */
    public final void showSubforum(Subforum subforum) {
        SubforumFragment page = new SubforumFragment();
        page.subforum = subforum;
        currentFragment = page;
        slidingMenuListener = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page)
                .addToBackStack(null).commit();
    }

    /**
     * Pages start the new-topic screen from this activity, so its result is handed to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requests a fragment started itself were already handed to it by super
        if (currentFragment != null && requestCode >> 16 == 0)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tabs may have been customized meanwhile, so the menu is rebuilt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (forumStatus != null)
            loadTabs();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A page's mark-all-read is sent to the forum here, once for the whole forum. A login to this
     * forum rebuilds the menu, as a resume does.
     */
    public void onEventMainThread(EventMessage event) {
        if ("com.gcspublishing.beerforum|home_markallread".equals(event.getEventName()) && markAllReadPending) {
            markAllReadPending = false;
            new MarkAllReadLoader(forumStatus, this).resetNewPostState();
        } else if ("com.gcspublishing.beerforum|login_request".equals(event.getEventName()) && forumStatus != null
                && forumStatus.getId().equals(event.getInteger("forumid"))) {
            loadTabs();
        }
    }

    final void openCustomization() {
        Intent intent = new Intent(this, CustomizationTabsActivity.class);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("customtablist", allTabs);
        startActivity(intent);
    }

    public final void setSlidingMenuListener(SlidingMenuListener listener) {
        slidingMenuListener = listener;
    }

    public final void toggleSlidingMenu() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            drawerLayout.openDrawer(GravityCompat.START);
    }

    public final void startLogin(boolean fromHome) {
        LoginDialogHelper.getInstance(this).showLogin(forumStatus);
    }

    public final void startSignIn() {
        startLogin(true);
    }

    /**
     * Registration happens on the forum's own site, opened in the browser.
     */
    public final void startRegister() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forumStatus.getUrl())));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            toggleSlidingMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
