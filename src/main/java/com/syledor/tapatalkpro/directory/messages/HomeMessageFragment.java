/*
 * Shows a two-page pager with tabs: page 0 is the inbox and page 1 is the sent list. The shown
 * page index is saved to preferences on every page change and read back so the screen reopens on
 * it. The adapter keeps the fragments the pager actually uses, which after a restore may be
 * earlier instances rather than the new ones. Visibility hints and scrollToTop therefore reach the
 * page on screen.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.FeedHost;
import com.syledor.tapatalkpro.util.PrefsUtil;

/**
 * The home screen's messages tab: the inbox and the send box, opened on the one last visited.
 */
public class HomeMessageFragment extends Fragment implements FeedHost {
    /**
     * The preference key that holds the index of the page shown last.
     */
    static final String KEY_LAST_VISIT_POSITION = "home_message_last_position";
    private final int[] titles = {R.string.message_tab_inbox, R.string.message_tab_sent};
    private InboxFragment inboxFragment;
    private PmListFragment pmListFragment;
    private ViewPager viewPager;

    public static HomeMessageFragment newInstance() {
        return new HomeMessageFragment();
    }

    /** Remembers which list (0 inbox, 1 send box) the tab opens on next time. */
    public static void saveLastVisitPosition(Context context, int position) {
        PrefsUtil.getPrefs(context).edit().putInt(KEY_LAST_VISIT_POSITION, position).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_message_layout, container, false);
        inboxFragment = InboxFragment.newInstance();
        pmListFragment = PmListFragment.newInstance();
        viewPager = (ViewPager) view.findViewById(R.id.home_message_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // This is called only when the fragment manager has no fragment for this position
                // yet; otherwise super.instantiateItem returns the existing one.
                return position == 0 ? inboxFragment : pmListFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore, the manager may hand back a fragment from before, so the fields
                // are replaced with whatever it returns.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    inboxFragment = (InboxFragment) fragment;
                } else {
                    pmListFragment = (PmListFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The position indexes titles directly, so it must stay within the two pages
                // getCount reports.
                return getString(titles[position]);
            }
        });
        // Reads 0, the inbox, when nothing has been stored. Passing false skips the scroll
        // animation.
        viewPager.setCurrentItem(PrefsUtil.getPrefs(getActivity()).getInt(KEY_LAST_VISIT_POSITION, 0), false);
        // The listener is added after setCurrentItem, so restoring the saved page does not trigger
        // another save.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                saveLastVisitPosition(getActivity(), position);
            }
        });
        ((TabLayout) view.findViewById(R.id.home_message_tabs)).setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The child page shown is told too, so it loads when the messages tab comes on screen.
        if (viewPager != null) {
            Fragment shown = viewPager.getCurrentItem() == 0 ? inboxFragment : pmListFragment;
            shown.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void scrollToTop() {
        // Only the page currently shown is scrolled: index 0 is the inbox, any other index is the
        // sent list.
        if (viewPager.getCurrentItem() == 0) {
            inboxFragment.scrollToTop();
        } else {
            pmListFragment.scrollToTop();
        }
    }
}
