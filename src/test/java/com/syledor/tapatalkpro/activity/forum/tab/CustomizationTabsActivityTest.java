/*
 * Opens CustomizationTabsActivity for forum 101 with two ticked tabs, unticks the second through
 * its row checkbox and saves with the menu item. It then reads back what TabConfigStore holds for
 * that forum, expecting the order and the first tick to be kept and the second tick cleared.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.TabConfigStore;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/**
 * Customizing a forum's home tabs: a tab unticked and saved with Done is stored hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizationTabsActivityTest {

    @Test
    public void untickedTabIsSavedHidden() {
        ForumStatus forumStatus = new ForumStatus(RuntimeEnvironment.application);
        forumStatus.tapatalkForum = new TapatalkForum();
        forumStatus.tapatalkForum.setId(101);
        // The forum status is registered with ConversationManager before the activity is built;
        // the only field set on it is the forum id 101.
        ConversationManager.getInstance().setForumStatus(forumStatus);
        ArrayList<CustomizationTabBean> tabs = new ArrayList<CustomizationTabBean>();
        tabs.add(new CustomizationTabBean(1016, "Timeline", true));
        tabs.add(new CustomizationTabBean(1013, "Unread", true));
        Intent intent = new Intent().putExtra("tapatalk_forum_id", 101).putExtra("customtablist", tabs);
        CustomizationTabsActivity activity = Robolectric.buildActivity(CustomizationTabsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Robolectric does not lay views out here, so the list is measured and laid out by hand.
        // Without that, findViewHolderForAdapterPosition has no laid-out row to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position 1 is the Unread tab (1013).
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.customizationtab_checkbox).performClick();

        // Menu id 77777 saves the tabs, and the screen must finish afterwards.
        activity.onOptionsItemSelected(new RoboMenuItem(77777));
        assertTrue(activity.isFinishing());
        // The tabs are read back under the forum id as the String "101".
        ArrayList<CustomizationTabBean> saved = TabConfigStore.getInstance(activity).getTabs("101");
        assertEquals(1016, saved.get(0).getMenuId());
        assertTrue(saved.get(0).isChecked());
        assertFalse(saved.get(1).isChecked());
    }
}
