package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.gcspublishing.beerforum.R;
import com.syledor.tools.activity.ActionBarHost;

/**
 * The home screen and the app's start: four tabs, feed, following, messages and notifications.
 */
public class AccountEntryActivity extends ActionBarHost {
    public static final String EXTRA_ENTRY_TYPE = "entry_type";
    public static final String TAB_INDEX_KEY = "tab_index";

    public int currentTab;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry_activity);
        tabLayout = (TabLayout) findViewById(R.id.account_entry_tabs);
        int[] titles = {R.string.tab_feed, R.string.tab_following, R.string.tab_messages, R.string.tab_notifications};
        for (int title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        currentTab = getIntent().getIntExtra(TAB_INDEX_KEY, 0);
        tabLayout.getTabAt(currentTab).select();
    }
}
