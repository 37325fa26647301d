/*
 * Hosts two child fragments in a single container, the "you" notification list and the
 * subscription list, and switches between them by hiding one and showing or adding the other. The
 * selected tab (0 or 1) is read from preferences, overridden by a "you" or "sub" filter given to
 * setFilter, and saved back on pause. The active child loads lazily, either in onActivityCreated
 * when the activity's currentTab is 3 or the first time setUserVisibleHint reports the page
 * visible. Showing the subscription tab also submits a ClearNotificationsTask. onResume shows a
 * dismissible tip, in the light theme only, that opens the push settings screen.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginManager;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapatalkTipView;

public final class NotificationTabFragment extends BaseFragment {
    /**
     * Set by newInstance; when that was not used, onActivityCreated fills it from getActivity().
     */
    AccountEntryActivity activity;
    SharedPreferences preferences;
    TapatalkTipView tipView;
    // 0: "you" tab, 1: subscription tab
    private int tabType;
    /**
     * Keeps the lifecycle callbacks from loading the children twice; selectYouTab and
     * selectSubscriptionTab reload regardless.
     */
    private boolean initialized = false;
    /**
     * Takes effect only if it is set before restoreTabPreference runs.
     */
    private String filter;
    private SubscriptionFragment subscriptionFragment;
    private YouNotificationFragment youFragment;
    private FrameLayout fragmentContainer;

    public static NotificationTabFragment newInstance(AccountEntryActivity activity) {
        NotificationTabFragment f = new NotificationTabFragment();
        f.activity = activity;
        return f;
    }

    private void saveTabPreference(int tabType) {
        SharedPreferences p = PrefsUtil.getPrefs(activity);
        SharedPreferences.Editor editor = p.edit();

        editor.putInt(PrefsUtil.TAB_KEY, tabType);
        editor.commit();
    }

    /**
     * When no fragment to hide is given, whatever currently occupies the container is hidden,
     * unless it is the target itself. A new target is added under its class's simple name, so
     * loadActiveFragment can find it again by tag.
     */
    private void showFragment(Fragment target, Fragment hided) {
        if (hided == null) {
            Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_container);
            if (f != null && f != target) {
                hided = f;
            }
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (hided != null) {
            transaction.hide(hided);
        }

        if (target.isAdded())
            transaction.show(target);
        else
            transaction.add(R.id.fragment_container, target, target.getClass().getSimpleName());
        // Does not throw if the state has already been saved, but then the switch may be lost on
        // recreation.
        transaction.commitAllowingStateLoss();
    }

    private void loadActiveFragment() {
        initialized = true;
        if (tabType == 0) {
            if (youFragment == null) {
                // Reuses a child already held by the child fragment manager, for example after
                // recreation, instead of adding a second copy.
                Fragment f = getChildFragmentManager().findFragmentByTag(YouNotificationFragment.class.getSimpleName());
                if (f != null) {
                    youFragment = YouNotificationFragment.class.cast(f);
                } else {
                    youFragment = YouNotificationFragment.newInstance(activity);
                }
            }
            showFragment(youFragment, subscriptionFragment);

            // Commits are asynchronous, so the child may not be attached yet when this call runs.
            youFragment.onTabSelected();
        } else {
            if (subscriptionFragment == null) {
                Fragment f = getChildFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName());
                if (f != null) {
                    subscriptionFragment = SubscriptionFragment.class.cast(f);
                } else {
                    subscriptionFragment = SubscriptionFragment.newInstance(activity);
                }
            }
            showFragment(subscriptionFragment, youFragment);

            // The stored subscription notifications are cleared on the chat plugin's executor, off
            // the main thread, each time this tab is loaded.
            ChatPluginManager.getInstance()
                    .execute(
                            ChatPluginManager
                                    .getInstance()
                                    .getExecutor()
                                    .newTaskFor(
                                            new ClearNotificationsTask(subscriptionFragment, 2), null));
        }
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }

    public final int restoreTabPreference() {
        SharedPreferences p = PrefsUtil.getPrefs(activity);

        // Defaults to 1 (subscription). Example: a saved 0 with filter "sub" gives 1, and that 1
        // is written back below.
        tabType = p.getInt(PrefsUtil.TAB_KEY, 1);

        if ("you".equals(filter)) {
            tabType = 0;
        } else if ("sub".equals(filter)) {
            tabType = 1;
        }

        saveTabPreference(tabType);

        return tabType;
    }

    public final void selectYouTab() {
        tabType = 0;
        loadActiveFragment();
    }

    public final void selectSubscriptionTab() {
        tabType = 1;
        loadActiveFragment();
    }

    /**
     * Refreshes only the visible child, and does nothing before that child has been created or
     * while detached.
     */
    public final void refresh() {
        if (getActivity() != null) {
            if (tabType == 0) {
                if (youFragment != null) {
                    youFragment.refresh();
                }

            } else {
                if (subscriptionFragment != null) {
                    subscriptionFragment.refresh();
                }
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        if (activity == null) {
            activity = AccountEntryActivity.class.cast(getActivity());
        }
        // setUserVisibleHint treats a non-null value here as the sign that the tab has been
        // restored.
        preferences = PrefsUtil.getPrefs(activity);
        restoreTabPreference();

        // If the page is not visible yet, loading waits for setUserVisibleHint.
        if (activity.currentTab == 3 && initialized == false) loadActiveFragment();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(
            android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activity != null) {
            // The options menu is rebuilt after a configuration change.
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(
                R.layout.notification_tab_layout, container,
                false);

        fragmentContainer = (FrameLayout) layoutView.findViewById(R.id.fragment_container);

        tipView = (TapatalkTipView) layoutView.findViewById(R.id.notification_tip);
        return layoutView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saving here makes the next restoreTabPreference start from the tab that was last shown.
        saveTabPreference(tabType);

    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The tip shows only for the light theme and until the user closes it, which stores TIP_KEY
        // as false.
        if (ThemeSettings.getThemeType(activity) == ThemeSettings.THEME_LIGHT && preferences.getBoolean(PrefsUtil.TIP_KEY, true)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipView.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(PrefsUtil.TIP_KEY, false);
                    editor.commit();
                }
            });
            // The icon variant follows the current theme.
            tipView.setIcon(ThemeUtil.getDrawableId(activity, R.drawable.notification_tipicon, R.drawable.notification_tipicon_dark));
            tipView.setMessageText(activity.getString(R.string.notification_tip_message));
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                    // The "channel" extra sends the settings screen to its push settings.
                    intent.putExtra("channel", "tapatalk_push_settings");
                    startActivity(intent);
                }
            });
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy load on the first time this page becomes visible, once onActivityCreated has
        // restored the tab.
        if (isVisibleToUser && initialized == false && preferences != null)
            loadActiveFragment();
    }
}
