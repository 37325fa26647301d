/*
 * Tests the settings screen of group room r1, reached through ChatRoomInfoActivity. The tests
 * cover renaming, the hide and mute switches, paging through members, leaving, promoting and
 * demoting, and a removal the server refuses. openSettings stores r1 locally with role 2, opens
 * the activity and waits until the member list holds bob; longPressAndChoose then drives the
 * member menu. Results are checked in the server's Store data, under the keys the server uses, and
 * in the local DaoCore rows.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.signInAlice;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.chat.api.ChatRoomLoader;
import com.syledor.tools.url.ForumUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomInfoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        signInAlice();
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().reset();
        server.stop();
    }

    /** Opens the settings of group room r1 as its moderator alice and waits for bob's row. */
    private ChatRoomSettingFragment openSettings() throws Exception {
        final BThread r1 = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, "r1");
        r1.setType("group");
        r1.setName("Brewers chat");
        r1.setRole(2);
        r1.setUserHide(0); // as the room list sync (ChatRoomLoader) stores it
        r1.setInRoom(true);
        DaoCore.updateEntity(r1);
        // The open extra is set to 1 alongside the thread. The settings fragment is then searched
        // for among the activity's fragments, and the last match wins.
        ChatRoomInfoActivity activity = Robolectric.buildActivity(ChatRoomInfoActivity.class,
                new Intent(RuntimeEnvironment.application, ChatRoomInfoActivity.class).putExtra("bthread", r1).putExtra("open", 1))
                .setup().get();
        ChatRoomSettingFragment settings = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRoomSettingFragment) {
                settings = (ChatRoomSettingFragment) f;
            }
        }
        final ChatRoomSettingFragment fragment = settings;
        // Waits until bob appears among listItems, so the members have been loaded from the server
        // before any test acts.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object o : fragment.listItems) {
                    if (o instanceof BUser && "bob".equals(((BUser) o).getName())) {
                        return true;
                    }
                }
                return false;
            }
        });
        return fragment;
    }

    @Test
    public void settingsListMembersAndRenameTheRoom() throws Exception {
        ChatRoomSettingFragment fragment = openSettings();
        // Menu item 18 brings up a dialog with the customize text field, and its positive button
        // sends the new name.
        fragment.onOptionsItemSelected(new RoboMenuItem(18));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.customize)).setText("Stout & porter");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // There are two waits: the server's room record must get the new room_name first, and the
        // local BThread row is expected to follow.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "Stout & porter".equals(Store.find(server.data().list("rooms"), "room_id", "r1").optString("room_name"));
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Stout & porter".equals(DaoCore.fetchEntityWithEntityID(BThread.class, "r1").getName());
            }
        });
    }

    @Test
    public void settingsShowTheMembersAndEachSwitchReachesTheServer() throws Exception {
        ChatRoomSettingFragment fragment = openSettings();
        // A positive height shows that the list has been laid out, which findViewById on its rows
        // needs.
        assertTrue(fragment.listView.getHeight() > 0);
        ((CheckBox) fragment.listView.findViewById(R.id.chat_inbox_chectbox)).performClick();
        // The inbox checkbox is expected to set hide_1 to 2 on the server's record of room r1.
        waitFor(() -> "2".equals(Store.find(server.data().list("rooms"), "room_id", "r1").optString("hide_1")));
        // The mute area click is expected to write mute_room_r1 as 0 into user 1's settings on the
        // server.
        fragment.listView.findViewById(R.id.mute_erea).performClick();
        waitFor(() -> server.data().user(1).optJSONObject("settings") != null
                && "0".equals(server.data().user(1).getJSONObject("settings").optString("mute_room_r1")));
    }

    @Test
    public void aGroupOfTwelveListsAllItsMembersOnceScrolledDown() throws Exception {
        // ten more brewers in r1 make 12 members, two pages of 10
        synchronized (server.data()) {
            JSONArray members = Store.find(server.data().list("rooms"), "room_id", "r1").getJSONArray("members");
            for (int i = 4; i <= 13; i++) {
                server.data().list("users").put(new JSONObject().put("au_id", i).put("username", "brewer" + i));
                members.put(i);
            }
        }
        final ChatRoomSettingFragment fragment = openSettings();
        // Selecting the last row scrolls the list to its end, and the test then waits until all
        // twelve members are listed.
        fragment.listView.setSelection(fragment.listView.getCount() - 1);
        waitFor(() -> {
            int listed = 0;
            for (Object o : fragment.listItems) {
                // Rows whose entity id ends with _people, such as mod_people and remove_people,
                // are not members and are not counted.
                listed += o instanceof BUser && !((BUser) o).getEntityID().endsWith("_people") ? 1 : 0;
            }
            return listed == 12;
        });
    }

    @Test
    public void leavingTheRoomHoldsAfterASync() throws Exception {
        ChatRoomSettingFragment fragment = openSettings();
        // Menu item 12, once its dialog is confirmed, is expected to leave the room, shrinking the
        // server's member list to user 2 alone.
        fragment.onOptionsItemSelected(new RoboMenuItem(12));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "[2]".equals(Store.find(server.data().list("rooms"), "room_id", "r1").getJSONArray("members").toString()));
        final Object[] rooms = new Object[1];
        // A fresh room list sync must then drop the local r1 row, so the sync does not undo the
        // leave.
        new ChatRoomLoader(RuntimeEnvironment.application).fetchRooms(ForumUrls.getListRoomUrl(RuntimeEnvironment.application, null),
                messages -> rooms[0] = messages);
        waitFor(() -> rooms[0] != null);
        assertNull(DaoCore.fetchEntityWithEntityID(BThread.class, "r1"));
    }

    @Test
    public void promotedMemberJoinsTheModeratorsAndDemotedReturnsBelowTheActionRows() throws Exception {
        final ChatRoomSettingFragment fragment = openSettings();
        final BUser bob = longPressAndChoose(fragment, "bob", 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bob.getRole() == 1;
            }
        });
        // Once promoted to role 1, bob is expected directly above the mod_people row and first in
        // the server's mods list.
        assertEquals("mod_people", ((BUser) fragment.listItems.get(fragment.listItems.indexOf(bob) + 1)).getEntityID());
        assertEquals("2", Store.find(server.data().list("rooms"), "room_id", "r1").getJSONArray("mods").getString(0));

        longPressAndChoose(fragment, "bob", 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bob.getRole() == 0;
            }
        });
        // After demotion to role 0, bob is expected directly below the remove_people row.
        assertEquals("remove_people", ((BUser) fragment.listItems.get(fragment.listItems.indexOf(bob) - 1)).getEntityID());
    }

    /** A removal the server refuses (alice no longer moderates the room there) is shown as failed, and bob stays. */
    @Test
    public void removalTheServerRefusesIsShownAsFailed() throws Exception {
        final ChatRoomSettingFragment fragment = openSettings();
        synchronized (server.data()) {
            // room_creator is changed only on the server and only after openSettings, so the local
            // room row is left as it was and the refusal comes from the server.
            Store.find(server.data().list("rooms"), "room_id", "r1").put("room_creator", "2");
        }
        BUser bob = longPressAndChoose(fragment, "bob", 1);
        // Option 1 opens a confirmation, and its positive button sends the removal. The expected
        // answer is the ban_user_failed toast, with bob's role left at 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> RuntimeEnvironment.application.getString(R.string.ban_user_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, bob.getRole());
    }

    /**
     * Long-presses the named member's row and picks an option: 0 promotes (demotes a moderator), 1 removes a member.
     */
    private static BUser longPressAndChoose(ChatRoomSettingFragment fragment, String name, int option) {
        // The last row whose name matches is used. If none matches, user stays null and indexOf
        // returns -1.
        BUser user = null;
        for (Object o : fragment.listItems) {
            if (o instanceof BUser && name.equals(((BUser) o).getName())) {
                user = (BUser) o;
            }
        }
        // The ListView position counts the list's header views, so they are added to the listItems
        // index. The dialog list then receives option as both the position and the id.
        fragment.onItemLongClick(null, null, fragment.listItems.indexOf(user) + fragment.listView.getHeaderViewsCount(), 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialoglist)).performItemClick(null, option, option);
        return user;
    }
}
