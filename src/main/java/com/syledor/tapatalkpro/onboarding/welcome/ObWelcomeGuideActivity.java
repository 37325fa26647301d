/*
 * Runs a six-page guide pager of WelcomeGuidePageFragment pages 0–5, added in order so position
 * equals page number. Each page asks showNextPage to advance. From the last page it opens the
 * account entry screen with entry type 1 and closes itself, so Back does not return to the guide.
 * It also inflates a menu whose settings item is consumed without further action.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;
import java.util.List;

public class ObWelcomeGuideActivity extends ActionBarHost {

    private ViewPager pager;

    private WelcomePagerAdapter adapter;
    List<Fragment> pages;

    /**
     * Indexes 0–4 move the pager to index + 1; for example, 2 goes to 3. Index 5 hands off to
     * account entry, and other values are ignored.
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
                Intent intent = new Intent(ObWelcomeGuideActivity.this, AccountEntryActivity.class);
                // Entry type 1 is passed through AccountEntryActivity.EXTRA_ENTRY_TYPE for the
                // account entry screen to read.
                intent.putExtra(AccountEntryActivity.EXTRA_ENTRY_TYPE, 1);
                ObWelcomeGuideActivity.this.startActivity(intent);
                // Finishing after the start removes the guide from the back stack.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        StringUtil.prepareActivity(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pages = new ArrayList<Fragment>();
        // List order sets pager positions, so the page numbers here must match the cases in
        // showNextPage.
        pages.add(WelcomeGuidePageFragment.newInstance(0));
        pages.add(WelcomeGuidePageFragment.newInstance(1));
        pages.add(WelcomeGuidePageFragment.newInstance(2));
        pages.add(WelcomeGuidePageFragment.newInstance(3));
        pages.add(WelcomeGuidePageFragment.newInstance(4));
        pages.add(WelcomeGuidePageFragment.newInstance(5));

        adapter = new WelcomePagerAdapter(pages, this.getSupportFragmentManager());
        pager.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled, with nothing else done; other
            // items go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
