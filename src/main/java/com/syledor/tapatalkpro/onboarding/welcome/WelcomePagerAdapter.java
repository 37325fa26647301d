/*
 * Feeds a ViewPager the given fragments by position. The list is kept as passed, not copied.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through a welcome screen's fragments, in the order they were built.
 */
public class WelcomePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public WelcomePagerAdapter(List<Fragment> pages, FragmentManager fm) {
        super(fm);
        // FragmentPagerAdapter calls getItem only for pages it has not added yet.
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
