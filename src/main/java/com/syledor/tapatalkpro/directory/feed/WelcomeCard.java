/*
 * Builds the welcome card's pager from the PAGES string ids, one indicator dot per page, and dims
 * every dot except the current page's. The page count, the dot count and the valid positions all
 * come from PAGES.length.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

/**
 * Fills the welcome card: one page per tip and a dot per page, the current page's dot opaque.
 */
final class WelcomeCard {
    private static final int[] PAGES = {R.string.feed_welcome_page1, R.string.feed_welcome_page2, R.string.feed_welcome_page3};
    private Activity activity;
    private ViewPager pager;
    private LinearLayout indicator;

    WelcomeCard(Activity activity, ViewPager pager, LinearLayout indicator) {
        this.activity = activity;
        this.pager = pager;
        this.indicator = indicator;
    }

    void init() {
        // Old dots are cleared first so a repeated init does not leave extra dots beside the new
        // ones.
        indicator.removeAllViews();
        for (int i = 0; i < PAGES.length; i++) {
            TextView dot = new TextView(activity);
            dot.setText("\u25CF");
            indicator.addView(dot);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // onPageSelected does not fire for the starting page, so page 0's dot is lit here.
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Example: with 3 dots and position 1, dot 1 gets alpha 1 and dots 0 and 2 get 0.3; a
            // position past the last dot dims all of them.
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.3f);
        }
    }
}
