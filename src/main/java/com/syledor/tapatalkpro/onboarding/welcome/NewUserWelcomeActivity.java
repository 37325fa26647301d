/*
 * Shows a twelve-page welcome pager built from WelcomePageFragment pages 0–11, added in order so
 * list position equals page number. Each page calls showNextPage with its own number when its next
 * button is tapped. That moves the pager one page forward, and finishes the activity from the last
 * page.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;
import java.util.List;

public class NewUserWelcomeActivity extends ActionBarHost {

    private ViewPager pager;
    List<Fragment> pages;
    private WelcomePagerAdapter adapter;

    /**
     * Moves to index + 1 for indexes 0–10; for example, 4 goes to page 5. Index 11 closes the
     * activity, and any other value does nothing.
     */
    public final void showNextPage(int index) {
        switch (index) {
            case 0:
                pager.setCurrentItem(1);
                break;
            case 1:
                pager.setCurrentItem(2);
                break;
            case 2:
                pager.setCurrentItem(3);
                break;
            case 3:
                pager.setCurrentItem(4);
                break;
            case 4:
                pager.setCurrentItem(5);
                break;
            case 5:
                pager.setCurrentItem(6);
                break;
            case 6:
                pager.setCurrentItem(7);
                break;
            case 7:
                pager.setCurrentItem(8);
                break;
            case 8:
                pager.setCurrentItem(9);
                break;
            case 9:
                pager.setCurrentItem(10);
                break;
            case 10:
                pager.setCurrentItem(11);
                break;
            case 11:
                // Page 11 is the last one, so advancing from it ends the walkthrough.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and activity setup run before super.onCreate and setContentView, so the views are
        // created with the applied theme.
        ThemeUtil.applyTheme(this);
        StringUtil.prepareActivity(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.newuser_welcome_layout);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pages = new ArrayList<>();
        // The number passed to newInstance chooses the page layout. Keeping it equal to the list
        // position is what makes setCurrentItem(index + 1) land on the following page.
        pages.add(WelcomePageFragment.newInstance(0));
        pages.add(WelcomePageFragment.newInstance(1));
        pages.add(WelcomePageFragment.newInstance(2));
        pages.add(WelcomePageFragment.newInstance(3));
        pages.add(WelcomePageFragment.newInstance(4));
        pages.add(WelcomePageFragment.newInstance(5));
        pages.add(WelcomePageFragment.newInstance(6));
        pages.add(WelcomePageFragment.newInstance(7));
        pages.add(WelcomePageFragment.newInstance(8));
        pages.add(WelcomePageFragment.newInstance(9));
        pages.add(WelcomePageFragment.newInstance(10));
        pages.add(WelcomePageFragment.newInstance(11));

        adapter = new WelcomePagerAdapter(pages, this.getSupportFragmentManager());
        pager.setAdapter(adapter);
    }
}
