package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.directory.UserInfoCallback;
import com.syledor.tapatalkpro.action.directory.UserInfoLoader;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.callbacks.ForumDirectoryFragment;
import com.syledor.tapatalkpro.directory.feed.FeedFragment;
import com.syledor.tapatalkpro.directory.messages.HomeMessageFragment;
import com.syledor.tapatalkpro.directory.notification.NotificationTabFragment;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The home screen and the app's start: four tabs, feed, following, messages and notifications.
 */
public class AccountEntryActivity extends ActionBarHost {
    public static final String EXTRA_ENTRY_TYPE = "entry_type";
    public static final String TAB_INDEX_KEY = "tab_index";

    public int currentTab;
    /** Set once the account info has loaded; the message tabs wait for it before refreshing. */
    public boolean auInfoLoaded;
    public boolean authorized;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Fragment[] tabs;
    private final int[] titles = {R.string.tab_feed, R.string.tab_following, R.string.tab_messages, R.string.tab_notifications};
    private ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
    private FeedFragment feedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first start with no account that has not been through onboarding goes there first,
        // as TapatalkIdSignHelper.routeAfterLogin does for a new user.
        if (!UserSession.getInstance().isLoggedIn() && !OnboardingPrefs.getPrefs().getBoolean("IS_SKIP", false)
                && getIntent().getIntExtra(EXTRA_ENTRY_TYPE, 0) == 0 && !getIntent().getBooleanExtra("fromOnboarding", false)) {
            startActivity(new Intent(this, ObEntryActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.account_entry_activity);
        tabLayout = (TabLayout) findViewById(R.id.account_entry_tabs);
        viewPager = (ViewPager) findViewById(R.id.account_entry_content);
        tabs = new Fragment[]{FeedFragment.newInstance(new FollowChecker().getFollowedForumIds(this)),
                ForumDirectoryFragment.newInstance(this, false), HomeMessageFragment.newInstance(),
                NotificationTabFragment.newInstance(this)};
        currentTab = pickTab(getIntent());
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                tabs[position] = (Fragment) super.instantiateItem(container, position);
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        viewPager.setCurrentItem(currentTab, false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabs[tab.getPosition()] instanceof FeedHost) {
                    ((FeedHost) tabs[tab.getPosition()]).scrollToTop();
                }
            }
        });
        loadAccount();
    }

    /**
     * The feed's refresh (1001), feed settings (8001) and the user's photos (8002) items show on
     * the feed tab only; the inbox's mark-all-read item (group 4) on the messages tab only; the
     * notification lists' switch (3001 you, 3002 subscriptions) and mark-all-read (3003) on the
     * notifications tab.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.removeGroup(0);
        if (currentTab == 0) {
            menu.add(0, 1001, 0, R.string.menu_refresh);
            menu.add(0, 8001, 0, R.string.favforum_dialog_feed_settings);
            menu.add(0, 8002, 0, R.string.my_photos);
        } else if (currentTab == 3) {
            menu.add(0, 3001, 0, R.string.notificationtab_you);
            menu.add(0, 3002, 0, R.string.notificationtab_subscription);
            menu.add(0, 3003, 0, R.string.mark_as_read);
        }
        menu.setGroupVisible(4, currentTab == 2);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1001 || item.getItemId() == 8001) {
            return tabs[0].onOptionsItemSelected(item);
        }
        if (item.getItemId() == 8002) {
            startActivity(new Intent(this, MyResourceActivity.class));
            return true;
        } else if (item.getItemId() == 3001) {
            ((NotificationTabFragment) tabs[3]).selectYouTab();
            return true;
        } else if (item.getItemId() == 3002) {
            ((NotificationTabFragment) tabs[3]).selectSubscriptionTab();
            return true;
        } else if (item.getItemId() == 3003) {
            EventBus.getDefault().post(new EventMessage("com.gcspublishing.beerforum|mark_notification_allread"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tab comes from the intent, else from the one a chat screen left in the prefs (read
     * once), else a push's mute prompt opens the following tab.
     */
    private int pickTab(Intent intent) {
        SharedPreferences prefs = PrefsUtil.getPrefs(this);
        int tab = intent.getIntExtra(TAB_INDEX_KEY, prefs.getInt(TAB_INDEX_KEY, 0));
        prefs.edit().remove(TAB_INDEX_KEY).apply();
        if (intent.getBooleanExtra("chatcatroom", false)) {
            tab = 2;
        } else if (intent.getBooleanExtra("showMuteDialog", false)) {
            tab = 1;
        }
        return tab;
    }

    /**
     * Loads the account's forums, tags and settings, then tells the tabs waiting for them.
     */
    private void loadAccount() {
        new UserInfoLoader(this).loadAll(new UserInfoCallback() {
            @Override
            public void onSettingsReady() {
            }

            @Override
            public void onLoadFinished(ApiResponse succResponse, ArrayList<ForumListItem> list) {
                forums.clear();
                for (ForumListItem item : list) {
                    if (item instanceof TapatalkForum) {
                        forums.add((TapatalkForum) item);
                    }
                }
                auInfoLoaded = true;
                authorized = true;
                EventMessage result = new EventMessage("com.gcspublishing.beerforum|au_get_info_action_result");
                result.put("should_sync", false);
                EventBus.getDefault().post(result);
                EventBus.getDefault().post(new EventMessage("com.gcspublishing.beerforum|update_msg_tab_after_auinfo"));
            }

            @Override
            public void onProfileReady() {
            }
        });
    }

    /** The followed forums of the signed-in account, as last loaded. */
    public ArrayList<TapatalkForum> getForums() {
        return forums;
    }

    /** Shows a count beside a tab's title, or the title alone for 0. */
    public void setTabCount(int tab, int count) {
        TabLayout.Tab t = tabLayout.getTabAt(tab);
        t.setText(count > 0 ? getString(titles[tab]) + " (" + count + ")" : getString(titles[tab]));
    }

    public void attachFeedFragment(FeedFragment fragment) {
        this.feedFragment = fragment;
    }

    public void showFeedUpdateCount(int count) {
        setTabCount(0, count);
    }

    public void clearFeedUpdateCount() {
        setTabCount(0, 0);
    }

    /** Opens the forum and tag search, where more forums can be followed. */
    public void openDiscover() {
        startActivity(new Intent(this, TKSearchContainerActivity.class));
    }

    /** The following list's "add more" row. */
    public void showMore() {
        openDiscover();
    }

    public void showSignIn() {
        startActivity(new Intent(this, ObEntryActivity.class));
    }

    /** The account's token was refused: the user signs in again. */
    public void handleTokenExpired() {
        Intent intent = new Intent(this, ObEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
