package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.gcspublishing.beerforum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

    @Test
    public void launcherOpensOnTheTabItIsGiven() {
        Intent intent = new Intent().putExtra(AccountEntryActivity.TAB_INDEX_KEY, 2);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.account_entry_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(activity.getApplication() instanceof com.syledor.tapatalkpro.TapatalkApp);
    }
}
