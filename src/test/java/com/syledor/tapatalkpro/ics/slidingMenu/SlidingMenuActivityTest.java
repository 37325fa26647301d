package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.sso.SsoManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The forum screen's drawer menu follows the forum login. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        SsoManagerTest.signIn("bob", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean hasTab(SlidingMenuActivity activity, int menuId) {
        for (CustomizationTabBean tab : activity.tabs) {
            if (tab.getMenuId() == menuId) {
                return true;
            }
        }
        return false;
    }

    /** A login through the forum's login dialog brings the signed-in tabs (Subscriptions) at once. */
    @Test
    public void forumLoginRebuildsTheDrawerTabs() throws Exception {
        // a forum without sign-in by app account, and no forum password on the device
        TapatalkForum forum = new TapatalkForum();
        forum.setId(102);
        forum.setName("Cider Corner");
        forum.setUrl("http://cider.forum.example");
        final SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent().putExtra("forum", forum)).setup().get();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.forumStatus != null;
            }
        });
        assertFalse(hasTab(activity, 1019));
        activity.startLogin(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) Shadows.shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("bob");
        ((EditText) fields.getChildAt(1)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.forumStatus.isLogin();
            }
        });
        assertTrue(hasTab(activity, 1019));
    }
}
