/*
 * Runs the app's chat layer as a lazily created singleton. It checks Google Play services,
 * installs a ChatNetworkAdapter into BNetworkManager, and logs in with a Firebase token, either
 * cached in preferences or freshly fetched. After that it serves messages, threads, blocking and
 * user lookups. Package-private flags (initializing, loggedIn) and the initListener are shared
 * with the login callbacks, which write them when login finishes. Static helpers build and split
 * thread ids, turn room JSON into beans and local BThread rows, and start the chat and profile
 * activities.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Window;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadDao;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.AbstractNetworkAdapter;
import com.braunster.chatsdk.network.BNetworkManager;
import com.gcspublishing.beerforum.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DatabaseReference;
import com.syledor.account.LoginRequiredAction;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.api.ChatInfoRequester;
import com.syledor.tapatalkpro.chat.api.FirebaseTokenCallback;
import com.syledor.tapatalkpro.chat.api.FirebaseTokenCreator;
import com.syledor.tapatalkpro.chat.api.RoomAdder;
import com.syledor.tapatalkpro.chat.plugin.ChatNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginManager;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.room.ChatPluginExecutor;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.order.ChatOrderItem;
import com.syledor.tapatalkpro.cache.FollowingOrderCache;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ContactStarter;
import com.syledor.tools.TaggedLog;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.url.ForumUrls;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ChatManager {
    private boolean autoConnect = true;

    private static ChatManager instance = null;

    @Deprecated
    private Context context;

    private static String firebaseName = "firebase";

    /**
     * Set by every initChat call, even one that is rejected, and read by the login callbacks to
     * report onStarted or onFinished.
     */
    ChatStateListener initListener;

    private BUser currentUser;

    /**
     * Package-visible so callbacks in this package can share it with the manager.
     */
    int pendingCount = 0;

    /**
     * True from the start of an accepted initChat until login succeeds or the token fetch comes
     * back empty; while true, further initChat calls return at once.
     */
    boolean initializing = false;

    boolean loggedIn = false;

    /**
     * Shared map handed out as-is by getPlugins, so callers add and remove entries on this same
     * instance.
     */
    private HashMap<String, ChatPluginExecutor> plugins = new HashMap<>();

    /**
     * Volatile so a value set on one thread, for example a chat-queue or background callback
     * thread, is seen by readers on another without extra locking.
     */
    private volatile String lastUserId = "";

    boolean dirty = false;

    boolean notifyEnabled = true;

    /**
     * Only read in this class (isConnected); it is package-visible so collaborators in this
     * package can set it.
     */
    boolean connected = false;

    /**
     * Obtained once in the constructor from PrefsUtil; holds the cached Firebase token under the
     * key firebase_token.
     */
    SharedPreferences prefs;

    /**
     * @return The google play services version
     */
    public static int getPlayServicesVersion(Context c) {
        // Stays 0 when the Play services package is missing or the lookup throws, so callers get 0
        // rather than an exception.
        int version = 0;
        try {
            version = c.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        }
        catch (Exception ignored) {
        }

        return version;
    }

    public static int getMessagePageCount(BThread thread, BMessage message){
        // Integer division by 10, the same page size loadMessages uses; for example 25 messages in
        // the returned list give page 2 and 9 give page 0.
        return BThread.getAfterMessagesBaseOnMsg(thread.getId(), message, -1).size()/10;
    }

    /**
     * Fills a full room bean from a server room object, defaulting missing strings to empty and
     * numbers to 0.
     */
    public static ChatRoomListBean parseRoom(JSONObject json) {
        ChatRoomListBean bean = new ChatRoomListBean();

        JsonHelper helper = new JsonHelper(json);
        bean.setRoomId(helper.optString("room_id", ""));
        bean.setRoomType(helper.optString("room_type", ""));
        bean.setRoomName(helper.optString("room_name", ""));
        bean.setRoomUsersCount(helper.optLong("room_members", 0L));
        bean.setRoomLogo(helper.optString("room_logo", ""));
        bean.setRoomOwner(helper.getBoolean("room_owner"));
        bean.setRoomCreator(helper.optString("room_creator", ""));
        // The server sends times in seconds and the bean stores milliseconds; room_created 1500
        // becomes 1500000.
        bean.setRoomCreatTime(helper.optLong("room_created", 0L) * 1000);
        bean.setDescription(helper.optString("room_description", ""));
        bean.setUserRole(helper.optInt("user_role"));
        bean.setUserPush(helper.getBoolean("user_push"));
        bean.setRoomInvite(helper.getBoolean("room_invite"));
        bean.setPublicRoom(helper.getBoolean("room_public"));
        bean.setUserHide(helper.optInt("user_hide"));
        bean.setNotChangeName(helper.getBoolean("room_no_name"));
        bean.setLastUserReadTime(helper.optLong("user_read", 0L) * 1000);
        bean.setUserJoin(helper.optLong("user_join", 0L) * 1000);
        bean.setMsgUid(helper.optString("msg_uid", ""));
        bean.setMsgUserName(helper.optString("msg_username", ""));
        bean.setMsgText(helper.optString("msg_text", ""));
        bean.setMsgType(helper.optInt("msg_type"));
        bean.setImageCount(helper.optLong("room_files", 0L));
        bean.setMsgId(helper.optString("msg_id", ""));
        bean.setMsgTime(helper.optLong("msg_time", 0L) * 1000);
        bean.setMsgClearTime(helper.optLong("room_clear_time", 0L) * 1000);
        bean.setMsgLogo(helper.optString("msg_avatar", ""));
        bean.setIsprivate(helper.optInt("user_private"));
        bean.setMsgFusername(helper.optString("msg_fname", ""));
        bean.setMsgFuid(helper.optString("msg_fuid", ""));
        // Side effect: the room's last read time is also written to preferences under its room id
        // each time a room is parsed.
        PrefsUtil.saveRoomReadTime(TapatalkApp.getInstance(), bean.getRoomId(), bean.getLastUserReadTime());
        return bean;
    }

    /**
     * Private so that instances only come from getInstance, which passes the application context.
     */
    private ChatManager(Context context) {
        this.context = context;
        prefs = PrefsUtil.getPrefs(context);
    }

    public static ChatManager getInstance() {
        // The first call creates the manager; later calls return the same object until reset
        // clears it.
        if (instance == null) {
            Context context = TapatalkApp.getInstance().getApplicationContext();
            instance = new ChatManager(context);
        }
        return instance;
    }

    public final void reset() {
        // The next getInstance builds a fresh manager; references already held by callers still
        // point at the old one.
        instance = null;
        currentUser = null;
    }

    // Build room id for group chat
    public static String buildGroupChatId(int tapatalkForumId) {
        StringBuilder sb = new StringBuilder();
        // For example forum id 42 gives "forum-group-chat-42", which splits on "-" into the four
        // parts getTargetIdFromThreadId expects.
        sb.append("forum-").append("group-").append("chat-").append(tapatalkForumId);
        return sb.toString();
    }

    /**
     * Builds the one-to-one thread id shared by both users: the smaller user id always comes
     * first, so either side computes the same id. The result is empty for an empty or "0" author
     * id and when the id does not parse as a long, since the exception is caught.
     */
    public static String buildChatThreadId(Activity context, String authorID) {
        String threadId = "";
        try {
            long currentUserId = UserSession.getInstance().getAuid();
            if (StringUtil.isEmpty(authorID) || "0".equals(authorID)) {
                return "";
            }

            long id = Long.valueOf(authorID);
            if (currentUserId > id) {
                // For example current user 30 and author 7 both give "0-7-30".
                threadId = 0 + "-" + id + "-" + currentUserId;
            } else {
                threadId = 0 + "-" + currentUserId + "-" + id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return threadId;
    }

    public static String getTargetIdFromThreadId(String threadId) {
        String[] referencePath = threadId.split("-");
        // Only four-part ids such as the group chat ids give a target; a one-to-one id like
        // "0-7-30" has three parts and yields "".
        return referencePath.length == 4 ? referencePath[3] : "";
    }

    public static String joinEntityIds(List<BUser> users) {
        StringBuilder stringBuilder = new StringBuilder();
        // Users with an empty entity id are skipped, so ids "5", "" and "9" produce "5,9" and an
        // empty list produces "".
        for (BUser user : users) {
            if (!StringUtil.isEmpty(user.getEntityID()))
                stringBuilder.append(user.getEntityID()).append(",");
        }
        // The loop leaves one trailing comma; removing the last comma strips only that one.
        int lastCommaIndex = stringBuilder.lastIndexOf(",");
        if (lastCommaIndex >= 0) {
            stringBuilder.deleteCharAt(lastCommaIndex);
        }
        return stringBuilder.toString();
    }

    public static void openForumConversation(Activity activity,
            TapaTalkToChatBean tapaTalkToChatBean) {
        // Conversations take priority over private messages; with no forum status, or neither
        // feature enabled, nothing is opened.
        if (tapaTalkToChatBean.getForumStatus() != null) {
            if (tapaTalkToChatBean.getForumStatus().isSupportConversation()) {
                ContactStarter.openConversation(activity, tapaTalkToChatBean.getForumUserName(),
                        tapaTalkToChatBean.getForumStatus());
            } else if (tapaTalkToChatBean.getForumStatus().isPmEnable()) {
                ContactStarter.openPm(activity, tapaTalkToChatBean.getForumStatus(),
                        tapaTalkToChatBean.getForumUserName());
            }
        }
    }

    public static void openPublicProfile(Activity activity, String targetAuid, String targetName,
            String targetAvatar) {
        // The returned tracker is not used; the static trackEvent call below does the recording.
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Viewed Tapatalk Profile", TapatalkTracker.TrackerType.ALL);
        Intent intent = new Intent(activity, PublicProfilesActivity.class);
        // These extra keys are what the profile screen reads; isfromchat marks that it was opened
        // from chat.
        intent.putExtra("intent_data_targetauid", targetAuid);
        intent.putExtra("intent_data_targetname", targetName);
        intent.putExtra("intent_data_targetavatar", targetAvatar);
        intent.putExtra("isfromchat", true);
        activity.startActivity(intent);
    }

    public static void openChatRoom(BThread thread, Activity activity,
            TapaTalkToChatBean tapaTalkToChatBean) {
        Intent intent = new Intent(activity, ChatRoomChatActivity.class);
        // BThread and the bean are put into the intent directly, so both types must be storable as
        // intent extras.
        intent.putExtra("bthread", thread);
        intent.putExtra("tapachatbean", tapaTalkToChatBean);
        activity.startActivity(intent);
    }

    public static void runInChatQueue(Runnable runnable) {
        ChatPluginManager.getInstance().execute(runnable);
    }

    public static boolean isChatAvailable(Activity activity) {
        // Passes false so the check never shows a dialog, which suits availability tests where no
        // UI is wanted.
        return getInstance().checkPlayServices(activity, false);
    }

    /**
     * Returns true only when Play services report SUCCESS. When showErrorMessage is set, a
     * user-resolvable error shows this class's update dialog, any other error shows the library's
     * own error dialog, and an exception during the check also falls back to the update dialog.
     */
    public final boolean checkPlayServices(Activity activity, boolean showErrorMessage) {
        boolean ret = false;
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

            int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (showErrorMessage) {
                    if (googleAPI.isUserResolvableError(resultCode)) {
                        showGoogleServiceDialog(activity);
                    } else {
                        GoogleApiAvailability.getInstance()
                                .getErrorDialog(activity, resultCode, 0, null).show();
                    }
                }
            } else {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (showErrorMessage) {
                showGoogleServiceDialog(activity);
            }
        }

        return ret;
    }

    /**
     * Both times are in milliseconds and the gap must be strictly over 300 seconds; a gap of
     * 301000 ms gives true, exactly 300000 ms gives false. Either value being 0 is treated as
     * unknown and gives false.
     */
    public static boolean isGapOverFiveMinutes(long now, long last) {
        boolean isOverFive = false;
        if (now != 0L && last != 0L) {
            long gap = (now - last) / 1000L;
            if (gap > 5 * 60) {
                isOverFive = true;
            }
        }
        return isOverFive;
    }

    public static boolean isCurrentUserInList(Context context, String uids) {
        if (uids == null) {
            return false;
        }

        String current = String.valueOf(UserSession.getInstance().getAuid());
        // The three alternatives match the current id as a whole comma-separated entry at the
        // start, middle or end. With id 12, "3,12,45" and "12" match while "112,5" does not. The
        // id is numeric, so it needs no regex escaping.
        String reg = "(^" + current + "(,|$))|(," + current + ",)|(," + current + "$)";
        Pattern emailPattern = Pattern.compile(reg);
        Matcher emailMatcher = emailPattern.matcher(uids);
        return emailMatcher.find();
    }

    public static boolean isSystemMessage(BMessage message) {
        // Message types 10, 11 and 12 are grouped as system messages; hasCallMessage and
        // hasMediaMessage look up types 11 and 10 individually.
        return message.getType().intValue() == 11 || message.getType().intValue() == 10
                || message.getType().intValue() == 12;
    }

    /**
     * Unlike parseRoom, this reads only the room's descriptive fields, defaults room_public to
     * true, and writes no read time. It also creates or updates the local BThread with the room id
     * as entity id. A null object returns null with nothing stored.
     */
    public static ChatRoomListBean parseAndSaveRoom(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        ChatRoomListBean room = new ChatRoomListBean();

        JsonHelper helper = new JsonHelper(obj);
        room.setRoomId(helper.optString("room_id", ""));
        room.setRoomType(helper.optString("room_type", ""));
        room.setRoomLogo(helper.optString("room_logo", ""));
        room.setRoomName(helper.optString("room_name", ""));
        room.setDescription(helper.optString("room_description", ""));
        room.setRoomUsersCount(helper.optLong("room_members", 0L));
        room.setPublicRoom(helper.optBoolean("room_public", true));
        BThread bThread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, room.getRoomId());
        bThread.setType(room.getRoomType());
        bThread.setLogo(room.getRoomLogo());
        bThread.setDescription(room.getDescription());
        bThread.setRoomMemberCount(room.getRoomUsersCount());
        bThread.setName(room.getRoomName());
        // Persists the thread fields set above; without it the fetched or created entity would not
        // be updated in storage.
        DaoCore.updateEntity(bThread);
        return room;
    }

    public static String getSenderDisplayName(@NonNull BMessage message) {
        String senderDisplayName = "";
        // A null message or one without a sender yields an empty name.
        if (message != null && message.getSender() != null) {
            if (StringUtil.isNotEmpty(message.getSender().getName())
                    && message.getSender().getName().startsWith("tapasr_")) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(TapatalkApp.getInstance().getApplicationContext()
                        .getString(R.string.unregistered));
                if (StringUtil.isNotEmpty(message.getForumUserName())) {
                    stringBuilder.append(" (").append(message.getForumUserName()).append(")");
                }
                senderDisplayName = stringBuilder.toString();
            } else {
                senderDisplayName = message.getSender().getName();
            }
        }
        return senderDisplayName;
    }

    /**
     * Users signed in through Facebook or Google connect are always prompted. Others are prompted
     * only when at least three days (259200 seconds) have passed since their sign time and the
     * clock is not behind it; for example now 1000000 and last 700000 give a gap of 300000, which
     * is at least 259200, so the result is true.
     */
    public static boolean shouldPromptTapatalkId(Activity activity) {
        TapatalkIdSignHelper.TIDSignActionType type = UserSession.getInstance().getSignActionType();

        if ((type != TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT)
                && (type != TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT)) {

            // getSignTime is compared in seconds, so the current time is converted from
            // milliseconds first.
            long now = System.currentTimeMillis() / 1000;
            long last = UserSession.getInstance().getSignTime();
            long gap = now - last;
            boolean isOverThreeDays = gap >= 3 * 24 * 60 * 60 && now >= last;
            if (!isOverThreeDays) {
                return false;
            }
        }

        return true;
    }

    public static ArrayList<String> splitThreadIds(String threadId) {
        ArrayList<String> userIds = new ArrayList<String>();

        String[] referencePath = threadId.split("-");
        // Only three-part one-to-one ids such as "0-7-30" produce ids, here ["7", "30"]; any other
        // shape gives an empty list.
        if (referencePath.length == 3) {
            userIds.add(referencePath[1]);
            userIds.add(referencePath[2]);
        }

        return userIds;
    }

    private void showGoogleServiceDialog(final Activity activity) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle(R.string.google_service);
        b.setMessage(R.string.google_service_message);
        b.setPositiveButton(activity.getString(R.string.update),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Add open google service
                        try {
                            // Opens the Play services store page; if no activity can handle the
                            // view intent, the exception is printed and the dialog is already
                            // dismissed.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com"
                                            + ".google.android.gms")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        AlertDialog al = b.create();
        // Requested on the created dialog before show, since window features must be set before
        // the window content is created.
        al.requestWindowFeature(Window.FEATURE_NO_TITLE);
        al.setCanceledOnTouchOutside(true);
        al.show();
    }

    public static boolean hasCallMessage(BThread thread) {
        // True when the local store holds at least one message of type 11 in this thread.
        return DaoCore.fetchEntityWithProperties(BMessage.class,
                new Property[] { BMessageDao.Properties.Type, BMessageDao.Properties.ThreadId },
                Integer.valueOf(11), thread.getId()) != null;
    }

    public static boolean hasMediaMessage(BThread thread) {
        // True when the local store holds at least one message of type 10 in this thread.
        return DaoCore.fetchEntityWithProperties(BMessage.class,
                new Property[] { BMessageDao.Properties.Type, BMessageDao.Properties.ThreadId },
                Integer.valueOf(10), thread.getId()) != null;
    }

    public static void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }

    /**
     * Looks only at the local store: an unknown thread is inactive, and a known one is active if
     * the user is in the room or it is a one-to-one chat.
     */
    public static boolean isActiveThread(String threadId) {
        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, threadId);
        if (thread == null)
            return false;
        else
            return thread.getInRoom() || "1to1".equals(thread.getType());
    }

    public static List<BThread> getRecentThreads() {
        List<BThread> threads = new ArrayList<>();

        try {
            // Threads ordered by creation date; if the query throws, the empty list built above is
            // returned.
            return DaoCore.fetchEntitiesOrderedBy(BThread.class, BThreadDao.Properties.CreationDate, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return threads;
    }

    public static List<BThread> getPublicInviteGroups() {
        List<BThread> threads = new ArrayList<>();
        try {
            // Selects public threads of type "invitegroup"; on error the empty list is returned
            // instead.
            return DaoCore.fetchEntitiesWithProperties(BThread.class,
                    new Property[] { BThreadDao.Properties.PublicRoom, BThreadDao.Properties.Type },
                    true, "invitegroup");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return threads;
    }

    /**
     * Requires a network adapter to be installed in BNetworkManager, which initChat does before
     * reaching here. Login type 7 and the token are passed to the adapter, and the outcome is
     * handled by ChatLoginDoneCallback or ChatLoginFailCallback; the fail callback also receives
     * the token.
     */
    final void loginWithFirebaseToken(String token) {
        Map<String, Object> authData;
        authData =
                AbstractNetworkAdapter.getMap(new String[] { "login-type", "token" }, Integer.valueOf(7), token);
        BNetworkManager.sharedManager().getNetworkAdapter().authenticateWithMap(authData).done(new ChatLoginDoneCallback(this)).fail(new ChatLoginFailCallback(this, token));
    }

    public static String getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Static, so the current room id survives reset and is shared across manager instances.
     */
    private static String currentRoomId = "";

    private void fetchFirebaseToken() {
        new FirebaseTokenCreator(context).createToken(new FirebaseTokenCallback() {
            @Override
            public void onTokenResult(final String firebaseToken) {
                TaggedLog.d("chatfirst", "get firebase Token finish!");
                // A non-empty token is used to log in and is also cached for the next initChat
                // without newToken. An empty result ends the init: the guard is cleared and the
                // listener gets onFinished.
                if (!StringUtil.isEmpty(firebaseToken)) {
                    loginWithFirebaseToken(firebaseToken);
                    prefs.edit().putString("firebase_token", firebaseToken).apply();
                } else {
                    initializing = false;
                    if (initListener != null) {
                        initListener.onFinished();
                    }
                    TaggedLog.d("chatfirst", "get token failed!");
                }
            }
        });
    }

    /**
     * Starts chat for the logged-in user. Play services missing, an init already running, or a
     * logged-out user all stop here. Otherwise the network manager and adapter are set up and
     * login proceeds with either the cached token or, when newToken is true or none is cached, a
     * freshly fetched one. Completion is reported through the listener, partly from the login
     * callbacks.
     */
    public final void initChat(Activity activity, boolean newToken, ChatStateListener listener) {
        initListener = listener;
        TaggedLog.d("chatfirst", "chat init...");
        // Passes false so no dialog appears; the listener still gets onFinished so callers are not
        // left waiting.
        if (!checkPlayServices(activity, false)) {
            if (initListener != null) {
                initListener.onFinished();
            }
        } else {
            // This guards against concurrent or premature init. A logged-out user is reported as a
            // failure; a running init calls back the listener set above.
            if (initializing || !UserSession.getInstance().isLoggedIn()) {
                if (!initializing && initListener != null) {
                    initListener.onFinished();
                }
                return;
            }


            // Set before any asynchronous work starts, so a second initChat arriving meanwhile is
            // turned away by the check above.
            initializing = true;
            // The network service must be created and given its adapter before
            // loginWithFirebaseToken uses BNetworkManager.sharedManager().getNetworkAdapter().
            BNetworkManager.init(context.getApplicationContext());

            ChatNetworkAdapter chatPlugin =
                    new ChatNetworkAdapter(context.getApplicationContext());
            final BNetworkManager service = BNetworkManager.sharedManager();
            service.setNetworkAdapter(chatPlugin);

            // Check the token exist
            if (!newToken) {
                String token = prefs.getString("firebase_token", "");
                if (StringUtil.isEmpty(token)) {
                    fetchFirebaseToken();
                } else {
                    loginWithFirebaseToken(token);
                    // Writes back the same token just read; the cached value is left as it was.
                    prefs.edit().putString("firebase_token", token).apply();
                }
            } else {
                fetchFirebaseToken();
            }
        }
    }

    public final void blockUser(BThread thread) {
        String otherId = getOtherEntityId(thread.getEntityID());
        BUser other = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, otherId);

        // Connection type 2 is the same type that isBlocked and isOtherUserBlocked query.
        getCurrentUser().connectUser(other, 2);
        // Also records the block on the server as a setting keyed "block_" plus the other user's
        // id, with value 1.
        String url = ForumUrls.getSettingAddUrl(context, "block_" + otherId, 1);
        ApiRequest.send(context, url, null);
    }

    /**
     * Reads one page of up to 10 messages, ordered by priority, once. With olderThan 0 it takes
     * the newest 10; otherwise it takes the last 10 whose priority is at most olderThan, and since
     * endAt is inclusive, a message with exactly that priority is returned again.
     * MessagePageListener handles the result.
     */
    public final void loadMessages(BThread thread, final long olderThan) {
        final int count = 10;

        DatabaseReference messagesRef =
                FirebaseRefs.threadRef(thread.getEntityID(), thread.getType()).child("messages");

        (olderThan == 0 ? messagesRef.orderByPriority().limitToLast(count) : messagesRef.orderByPriority().endAt(olderThan).limitToLast(count))
                .addListenerForSingleValueEvent(new MessagePageListener(this, thread));
    }

    public final void listenForMessage(BThread thread, String entityID, MessageLoadCallback l) {
        DatabaseReference messagesRef = FirebaseRefs
                .threadRef(thread.getEntityID(), thread.getType()).child("messages");
        // Reads a single message by its key once, not continuously, and hands the result to the
        // callback through SingleMessageListener.
        messagesRef.child(entityID).addListenerForSingleValueEvent(new SingleMessageListener(this, l));
    }

    public final void deleteThread(BThread thread, boolean detach) {
        // One-to-one threads are only marked deleted locally, with a time, so they can be
        // restored; other threads are left through the room executor. Both kinds are then deleted
        // through the network service, dropped from the following order cache and announced as
        // removed.
        if ("1to1".equals(thread.getType())) {
            thread.setDeleted(true);
            thread.setDeleteTime(new Date());
            DaoCore.updateEntity(thread);
        } else {
            new ChatPluginExecutor(thread).leaveRoom(false);
        }
        getNetworkService().deleteThread(thread).done(new ThreadDeletedCallback(this, thread));
        FollowingOrderCache.removeByOrderKey(ChatOrderItem.fromThread(thread).getOrderKey());
        ForumUtils.notifyRoomsDeleted(new String[] { thread.getEntityID() });
    }

    public final void fetchUserByEntityId(final String entityId,
            final ToggleListener listener) {
        // An empty id returns without calling the listener, so callers must not wait on it in that
        // case.
        if (StringUtil.isEmpty(entityId))
            return;
        // Differs from fetchUserDetails only in the callback, which reports to a ToggleListener
        // instead of a RefreshListener.
        ChatInfoRequester requester = new ChatInfoRequester(context);
        requester.fetchUserData(ForumUrls.getUsersInfoUrl(context, entityId), new UsersInfoToggleCallback(this, listener));
    }
    public final void fetchUserDetails(final String idsString, final RefreshListener listener) {
        // As in fetchUserByEntityId, an empty id list returns silently without notifying the
        // listener.
        if (StringUtil.isEmpty(idsString)) {
            return;
        }

        ChatInfoRequester requester = new ChatInfoRequester(context);
        requester.fetchUserData(ForumUrls.getUsersInfoUrl(context, idsString), new UsersInfoRefreshCallback(this, listener));
    }

    public final void fetchUsersForList(final ArrayList<BUser> users, final ToggleListener listener) {
        // A non-empty list whose users all lack entity ids joins to "" and is then dropped
        // silently in fetchUserByEntityId.
        if (users.size() == 0) {
            return;
        }

        fetchUserByEntityId(joinEntityIds(users), listener);
    }
        public final void fetchUsersForRoom(List<BUser> users, RefreshListener l) {
        fetchUserDetails(joinEntityIds(users), l);
    }

    public final void sendMessage(boolean joinRoomFirst, BThread thread, BMessage message, ChatMessageListener listener) {
        // When the user must join first, the room is added on the server and
        // JoinRoomThenSendCallback continues from there; otherwise the message goes straight to
        // the network service with separate success and failure callbacks.
        if (joinRoomFirst) {
            new RoomAdder(context).addRoom(null, thread.getEntityID(), new JoinRoomThenSendCallback(this, message, listener));
        } else {
            getNetworkService().sendMessage(message)
                    .then(new SendMessageDoneCallback(this, listener), new SendMessageFailCallback(this, listener));
        }
    }

    /** The chat network adapter once chat has been set up, else null. */
    public final ChatNetworkAdapter getNetworkAdapter() {
        AbstractNetworkAdapter adapter = BNetworkManager.sharedManager().getNetworkAdapter();
        // Any other adapter type, or none, gives null.
        return adapter instanceof ChatNetworkAdapter ? (ChatNetworkAdapter) adapter : null;
    }

    /**
     * Cached user that is fetched again whenever the session's user id no longer matches its
     * entity id, for example after switching accounts.
     */
    public final BUser getCurrentUser() {
        String current = String.valueOf(UserSession.getInstance().getAuid());
        if (currentUser == null || !current.equals(currentUser.getEntityID())) {
            currentUser = getNetworkService().getUser(String.valueOf(UserSession.getInstance().getAuid()));
        }
        return currentUser;
    }

    /**
     * The list always starts with the current user. For a three-part one-to-one id it also holds
     * the other participant, created locally if unknown, and every user in it has its message
     * count reset to 0.
     */
    public final ArrayList<BUser> getThreadUsers(String threadId) {
        ArrayList<BUser> list = new ArrayList<BUser>();

        String[] referencePath = threadId.split("-");
        String currentEntityId = getCurrentUser().getEntityID();
        list.add(getCurrentUser());
        if (referencePath.length == 3) {
            // Whichever of the two ids is not the current user is the other participant; for
            // "0-7-30" with current user 30 that is "7".
            String aid = referencePath[1].equals(currentEntityId) ? referencePath[2] : referencePath[1];
            if (!StringUtil.isEmpty(aid)) {
                list.add(DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, aid));
            }
        }

        if (list.size() > 0) {
            for (BUser user : list) {
                user.setMessageCount(0);
            }
        }
        return list;
    }

    public final void startChatWithUser(final Activity activity, final TapaTalkToChatBean tapaTalkToChatBean) {
        // Guests are sent to login first; no chat is started.
        if (UserSession.getInstance().isGuest()) {
            new LoginRequiredAction(activity, 0, "data_from_chat").start();
            return;
        }
        // With Play services missing, checkPlayServices has already shown a dialog, so nothing
        // more is done here.
        if (!checkPlayServices(activity, true)) {
        } else {
            // An empty or "0" target id is ignored silently, matching what buildChatThreadId
            // rejects.
            boolean invalidTarget = StringUtil.isEmpty(tapaTalkToChatBean.getTargetAuid())
                    || "0".equals(tapaTalkToChatBean.getTargetAuid());
            if (!invalidTarget) {
                final String id = buildChatThreadId(activity, tapaTalkToChatBean.getTargetAuid());
                BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, id);
                if (thread != null) {
                    // A thread the user deleted earlier is restored instead of creating a new one.
                    if (thread.isDeleted()) {
                        thread.setDeleted(false);
                        DaoCore.updateEntity(thread);
                    }
                    openChatRoom(thread, activity, tapaTalkToChatBean);
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                    progressDialog.setCancelable(true);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();

                    // The new user's details are passed as JSON with its name and thumbnail, so
                    // the thread can show them before the server supplies more.
                    Map<String, String> userDetails = new HashMap<>();
                    userDetails.put("name", tapaTalkToChatBean.getUsername());
                    userDetails.put("imageThumbnail", tapaTalkToChatBean.getTargetAvatar());
                    JSONObject userJson = new JSONObject(userDetails);
                    BUser friend = new BUser(tapaTalkToChatBean.getTargetAuid(),
                            userJson.toString());
                    final ProgressDialog finalProgressDialog = progressDialog;
                    // The progress dialog is passed to both the success and failure callbacks;
                    // nothing else here holds it.
                    getNetworkService().createThreadWithUsers(context, Arrays.asList(friend))
                            .done(new OneToOneCreateDoneCallback(this, finalProgressDialog, activity, tapaTalkToChatBean))
                            .fail(new OneToOneCreateFailCallback(this, finalProgressDialog));
                }
            }
        }
    }

    /**
     * Only one-to-one threads with a type and entity id can have a blocked partner; anything else
     * returns false. The check looks for a locally stored type-2 connection from the current user
     * to the other participant.
     */
    public final boolean isOtherUserBlocked(BThread thread) {
        if (thread == null || StringUtil.isEmpty(thread.getType()) || StringUtil.isEmpty(thread
                .getEntityID()) || !"1to1".equals(thread.getType()))
            return false;

        String id = getOtherEntityId(thread.getEntityID());
        BUserConnection connection = StringUtil.isEmpty(id) ?
                null :
                DaoCore.fetchEntityWithProperties(BUserConnection.class,
                        new Property[] { BUserConnectionDao.Properties.OwnerId,
                                BUserConnectionDao.Properties.EntityID,
                                BUserConnectionDao.Properties.Type }, getCurrentUser().getId(), id,
                        Integer.valueOf(2));

        return connection != null;
    }

    /**
     * For a three-part thread id, returns whichever id is not the current user's; any other shape
     * gives null.
     */
    public final String getOtherEntityId(String mThreadId) {
        String[] referencePath = mThreadId.split("-");
        String currentEntityId = getCurrentUser().getEntityID();
        if (referencePath.length == 3) {

            return referencePath[1].equals(currentEntityId) ?
                    referencePath[2] :
                    referencePath[1];
        } else {
            return null;
        }
    }

    public final HashMap<String, ChatPluginExecutor> getPlugins() {
        return plugins;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Same type-2 connection lookup as isOtherUserBlocked, but for any given entity id; an empty
     * id is never blocked.
     */
    public final boolean isBlocked(String entityId) {
        if (StringUtil.isEmpty(entityId))
            return false;

        BUserConnection connection = DaoCore.fetchEntityWithProperties(BUserConnection.class,
                new Property[] { BUserConnectionDao.Properties.OwnerId,
                        BUserConnectionDao.Properties.EntityID,
                        BUserConnectionDao.Properties.Type }, getCurrentUser().getId(), entityId,
                Integer.valueOf(2));

        return connection != null;
    }

    public final boolean isConnected() {
        return connected;
    }

    /**
     * Lazily installs a ChatNetworkAdapter when none is set and opens the chat database if needed,
     * so callers can use the network service even before initChat. Unlike initChat it does not
     * call BNetworkManager.init.
     */
    public final AbstractNetworkAdapter getNetworkService() {
        if (BNetworkManager.sharedManager().getNetworkAdapter() == null) {
            ChatNetworkAdapter chatPlugin =
                    new ChatNetworkAdapter(context.getApplicationContext());
            final BNetworkManager service = BNetworkManager.sharedManager();
            service.setNetworkAdapter(chatPlugin);

            if (!DaoCore.chatDaoInit)
                DaoCore.init(context.getApplicationContext());
        }
        return BNetworkManager.sharedManager().getNetworkAdapter();
    }

    public final void setLastUserId(String lastUserId) {
        this.lastUserId = lastUserId;
    }

    /**
     * Lists the entity ids of every type-2 connection the current user owns in the local store,
     * the same connections that isBlocked checks; no connections give an empty list.
     */
    public final List<String> getConnectedUserIds() {
        List<String> ids = new ArrayList<String>();
        List<BUserConnection> connections = DaoCore.fetchEntitiesWithProperties(BUserConnection.class,
                new Property[] { BUserConnectionDao.Properties.OwnerId,
                        BUserConnectionDao.Properties.Type }, getCurrentUser().getId(),
                Integer.valueOf(2));

        if (connections != null && connections.size() > 0) {
            for (BUserConnection connection : connections) {
                ids.add(connection.getEntityID());
            }
        }

        return ids;
    }

    public final String getLastUserId() {
        return lastUserId;
    }
}
