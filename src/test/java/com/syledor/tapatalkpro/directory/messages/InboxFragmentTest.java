package com.syledor.tapatalkpro.directory.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.gcspublishing.beerforum.R;
import com.syledor.stubs.server.StandInServer;
import com.syledor.stubs.server.Store;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.cache.CachedMessage;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.forum.sso.SsoManagerTest;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {
    private StandInServer server;
    private org.robolectric.android.controller.ActivityController<AccountEntryActivity> screen;
    private AccountEntryActivity activity;
    private HomeMessageFragment home;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // a plain app sign-in: no forum password on the device
        SsoManagerTest.signIn("alice", "secret");
        // Saved position 0 selects the inbox; the sent-box test saves 1 before opening.
        HomeMessageFragment.saveLastVisitPosition(org.robolectric.RuntimeEnvironment.application, 0);
    }

    @After
    public void tearDown() {
        // the screen leaves the shared event bus, or its inbox writes its rooms into the next test's database
        if (screen != null) {
            screen.destroy();
        }
        server.stop();
    }

    private void open() {
        // Tab index 2 opens the messages tab.
        screen = Robolectric.buildActivity(AccountEntryActivity.class, new Intent().putExtra(AccountEntryActivity.TAB_INDEX_KEY, 2)).setup();
        activity = screen.get();
        // Keeps the last HomeMessageFragment found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMessageFragment) {
                home = (HomeMessageFragment) f;
            }
        }
    }

    /**
     * The first child fragment of this class in the message fragment, or null.
     */
    private <T extends Fragment> T child(Class<T> type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Position of the first CachedMessage with this subject, or -1; other items are skipped.
     */
    private static int rowWithSubject(java.util.List<Object> items, String subject) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CachedMessage && subject.equals(((CachedMessage) items.get(i)).getSubject())) {
                return i;
            }
        }
        return -1;
    }

    private InboxFragment inboxWithYeastSwap() throws Exception {
        open();
        final InboxFragment inbox = child(InboxFragment.class);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready once the seeded private message is listed.
                return rowWithSubject(inbox.items, "Yeast swap") != -1;
            }
        });
        return inbox;
    }

    @Test
    public void inboxListsTheServersPrivateMessageAndOpensIt() throws Exception {
        InboxFragment inbox = inboxWithYeastSwap();
        // the row names its sender
        android.support.v7.widget.RecyclerView.ViewHolder row = inbox.adapter.createViewHolder(new android.widget.FrameLayout(activity), 2);
        inbox.adapter.bindViewHolder(row, rowWithSubject(inbox.items, "Yeast swap"));
        assertEquals("bob", ((android.widget.TextView) row.itemView.findViewById(R.id.notificationmessage_username)).getText().toString());
        // Opening the row starts the message screen and clears its unread count, as the last
        // assert checks.
        inbox.onShow(rowWithSubject(inbox.items, "Yeast swap"));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, ((CachedMessage) inbox.items.get(rowWithSubject(inbox.items, "Yeast swap"))).getUnreadCount().intValue());
    }

    /** carol's account of Beer Brewers signs in with the app account and has no forum name yet. */
    @Test
    public void inboxListsTheMessagesOfAnAccountWithNoForumName() throws Exception {
        // Signs in as carol after the setUp sign-in.
        SsoManagerTest.signIn("carol", "secret");
        // Adds conversation 802 between users 12 and 13 to forum 101, with no messages; it must be
        // listed next to the seeded one.
        server.data().forum("101").optJSONArray("conversations").put(new JSONObject().put("conv_id", "802").put("conv_title", "Tasting night")
                .put("participants", new JSONArray().put("12").put("13")).put("timestamp", 1700410000).put("messages", new JSONArray()));
        open();
        final InboxFragment inbox = child(InboxFragment.class);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWithSubject(inbox.items, "Bottle swap") != -1 && rowWithSubject(inbox.items, "Tasting night") != -1;
            }
        });
    }

    @Test
    public void deletedMessageLeavesTheInboxAndTheForum() throws Exception {
        final InboxFragment inbox = inboxWithYeastSwap();
        // Hiding a message row asks for confirmation; the positive button deletes it.
        inbox.onHide(rowWithSubject(inbox.items, "Yeast swap"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so the row is gone before the assert.
        ShadowLooper.idleMainLooper();
        assertEquals(-1, rowWithSubject(inbox.items, "Yeast swap"));
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONArray messages = server.data().forum("101").optJSONArray("messages");
                // Message 701 must also be deleted from the forum's data on the server.
                return Store.find(messages, "msg_id", "701") == null;
            }
        });
    }

    @Test
    public void chatRoomOptionMuteIsKeptHereAndOnTheServer() throws Exception {
        final InboxFragment inbox = inboxWithYeastSwap();
        // Looks up the chat room row afresh on each call, since positions move as rows load.
        final Callable<Integer> room = new Callable<Integer>() {
            @Override
            public Integer call() {
                for (int i = 0; i < inbox.items.size(); i++) {
                    Object o = inbox.items.get(i);
                    if (o instanceof CachedMessage && "Brewers chat".equals(((CachedMessage) o).getRoomName())) {
                        return i;
                    }
                }
                return -1;
            }
        };
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return room.call() != -1;
            }
        });
        inbox.onHide(room.call());
        // Item 0 of the room's menu is Mute.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The local pref for room r1 is saved as false; the read defaults to true, so a missing
        // key fails the assert.
        assertEquals(false, PrefsUtil.getPrefs(activity).getBoolean("mute_room_r1", true));
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server keeps the mute for room r1 as "1" in the user's settings.
                return "1".equals(server.data().user("1").optJSONObject("settings").optString("mute_room_r1"));
            }
        });
    }

    @Test
    public void markAllReadClearsTheUnreadRows() throws Exception {
        final InboxFragment inbox = inboxWithYeastSwap();
        // The option goes straight to onOptionsItemSelected through a RoboMenuItem, with no menu
        // shown.
        inbox.onOptionsItemSelected(new RoboMenuItem(66666));
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int row = rowWithSubject(inbox.items, "Yeast swap");
                return row != -1 && ((CachedMessage) inbox.items.get(row)).getUnreadCount().intValue() == 0;
            }
        });
        // The loading dialog must be closed once the rows are updated.
        assertTrue(!inbox.loadingDialog.isShowing());
        // the forum and the tab show it too, after the reload the task starts
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONArray messages = server.data().forum("101").optJSONArray("messages");
                TabLayout tabs = (TabLayout) activity.findViewById(R.id.account_entry_tabs);
                // Message 701 must be read on the server, and tab 2 must show the plain messages
                // title again.
                return Store.find(messages, "msg_id", "701").optBoolean("read")
                        && activity.getString(R.string.tab_messages).equals(String.valueOf(tabs.getTabAt(2).getText()));
            }
        });
    }

    @Test
    public void sendBoxListsTheSentMessages() throws Exception {
        // A read message from user 11 to user 12, stored as sent by the signed-in account.
        JSONObject sent = new JSONObject().put("msg_id", "702").put("from", "11").put("to", new JSONArray().put("12"))
                .put("msg_subject", "Re: Yeast swap").put("text_body", "Yes please").put("timestamp", 1700400000).put("read", true);
        server.data().forum("101").optJSONArray("messages").put(sent);
        // Saved position 1 opens the sent box instead of the inbox.
        HomeMessageFragment.saveLastVisitPosition(org.robolectric.RuntimeEnvironment.application, 1);
        open();
        final PmListFragment sentBox = child(PmListFragment.class);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list must hold exactly one item, and it must be a message row.
                return sentBox.items.size() == 1 && sentBox.items.get(0) instanceof CachedMessage;
            }
        });
        assertEquals("Re: Yeast swap", ((CachedMessage) sentBox.items.get(0)).getSubject());
    }

    /** The index of the chat room row of this name with this text, or -1. */
    private static int roomRow(java.util.List<Object> items, String roomName, String text) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CachedMessage && roomName.equals(((CachedMessage) items.get(i)).getRoomName())
                    && String.valueOf(((CachedMessage) items.get(i)).getContent()).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void sendInANewOneToOneUpdatesItsInboxRow() throws Exception {
        final InboxFragment inbox = inboxWithYeastSwap();
        // Waits for the chat login before starting a chat with user 3.
        AccountEntryActivityTest.waitFor(() -> ChatManager.getInstance().isLoggedIn());
        ChatManager.getInstance().startChatWithUser(activity, new TapaTalkToChatBean("3", "carol", ""));
        // Builds the chat screen from the intent that startChatWithUser recorded.
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) room.findViewById(R.id.quickqeply)).setText("Hi carol");
        room.findViewById(R.id.reply).performClick();
        // The inbox row for the new room must show the text just sent.
        AccountEntryActivityTest.waitFor(() -> roomRow(inbox.items, "carol", "Hi carol") != -1);
    }

    @Test
    public void reloadTakesTheRoomRowsOnTheMainThread() throws Exception {
        final InboxFragment inbox = inboxWithYeastSwap();
        // Waits until the room row is in and no chat fetch is running, so the fetch below starts
        // from rest.
        AccountEntryActivityTest.waitFor(() -> roomRow(inbox.items, "Brewers chat", "") != -1 && !inbox.chatFetching);
        // the threads that read the rows the room syncs leave, which the main thread clears and fills
        final java.util.List<Thread> readers = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Replaces roomCache with a map that records the thread of each values() call.
        inbox.roomCache = new java.util.HashMap<String, CachedMessage>() {
            @Override
            public java.util.Collection<CachedMessage> values() {
                readers.add(Thread.currentThread());
                return super.values();
            }
        };
        // Tells listeners the chat list changed, which starts a reload of the room rows.
        com.syledor.tapatalkpro.util.ForumUtils.notifyChatListChanged();
        AccountEntryActivityTest.waitFor(() -> !readers.isEmpty() && !inbox.chatFetching);
        // Gives a reader on another thread time to record itself before the check.
        Thread.sleep(200);
        // The list must hold exactly one entry, the test's own thread, which under Robolectric is
        // the main thread.
        assertEquals("[" + Thread.currentThread() + "]", readers.toString());
    }

    @Test
    public void deletedChatRoomLeavesTheInbox() throws Exception {
        final InboxFragment inbox = inboxWithYeastSwap();
        final Callable<Integer> room = new Callable<Integer>() {
            @Override
            public Integer call() {
                for (int i = 0; i < inbox.items.size(); i++) {
                    Object o = inbox.items.get(i);
                    if (o instanceof CachedMessage && "Brewers chat".equals(((CachedMessage) o).getRoomName())) {
                        return i;
                    }
                }
                return -1;
            }
        };
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return room.call() != -1;
            }
        });
        inbox.onHide(room.call());
        // Mute, Delete, Delete and leave
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountEntryActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The server marks room r1 hidden for user 1 with hide_1 set to "1".
                JSONObject r1 = Store.find(server.data().root.optJSONArray("rooms"), "room_id", "r1");
                return room.call() == -1 && "1".equals(r1.optString("hide_1"));
            }
        });
    }
}
