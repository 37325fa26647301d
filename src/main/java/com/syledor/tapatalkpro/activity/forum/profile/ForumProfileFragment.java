/*
 * Shows one forum member's profile inside a ProfilesActivity host and lets the viewer follow,
 * message, ban, ignore or change their own avatar and account details. onCreateView inflates the
 * page and a separate header view. onActivityCreated, which needs those views, reads the arguments
 * and either fetches the forum list, reloads the forum config, or calls loadProfile directly.
 * Loader results reach the fragment through sendHandlerMessage, ProfileHandler and the callback
 * objects it creates; the package-private helpers such as setupAdapter, showForumHeader and
 * refreshHeader then fill in the header. State is kept in fields, above all the static
 * currentForumStatus shared by every instance, followBean for follow counts, and the isFollowing,
 * isBlocked, isAdmin, isVip and isTapatalkUser flags that decide which header buttons are visible.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.UnfollowUserAction;
import com.syledor.tapatalkpro.action.FollowUserAction;
import com.syledor.tapatalkpro.action.FollowForumMemberAction;
import com.syledor.tapatalkpro.action.UserFollowState;
import com.syledor.tapatalkpro.action.UserRequestHandler;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.remote.ForumListener;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.IgnoreUserAction;
import com.syledor.tapatalkpro.action.ProfileLoader;
import com.syledor.tapatalkpro.activity.vip.VipActivity;
import com.syledor.tapatalkpro.adapter.subscription.ProfileAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.ProfileUser;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreatePmActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkEmailActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.PermissionRequestTask;
import com.syledor.tapatalkpro.util.SettingsHelper;
import com.syledor.tapatalkpro.util.ContactStarter;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ForumFeedLauncher;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.ActivityResultListener;
import com.syledor.tools.avatar.AvatarSourceDialog;
import com.syledor.tools.avatar.AvatarUploadListener;
import com.syledor.tools.upload.AvatarUploader;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tools.upload.AvatarUploadTask;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.roundedimageview.RoundedImageView;

import de.greenrobot.dao.Property;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * onClick routes every header tap by view id. The avatar upload and activity-result callbacks come
 * in through the two other interfaces, and sendHandlerMessage is the bridge from background work
 * to the UI thread.
 */
public final class ForumProfileFragment extends BaseFragment implements
        View.OnClickListener, AvatarUploadListener, ActivityResultListener {

    /**
     * Static, so every instance of this fragment reads and writes the same forum status.
     * onActivityCreated overwrites it from the host's forumStatus, and a login_request event for
     * the same forum replaces it. Most methods dereference it without a check, so it must be set
     * before the profile UI is used.
     */
    public static ForumStatus currentForumStatus;
    /**
     * Holds the loaded userData that refreshHeader, the options menu, the avatar click and
     * getDisplayName read. It stays null until loadProfile runs with a non-empty userId.
     */
    ProfileLoader profileLoader;
    public ProfilesActivity profilesActivity;
    private View rootView;
    ListView listView = null;
    public ActionBar actionBar;
    /**
     * Created in onActivityCreated. sendHandlerMessage posts to it, so messages sent before that
     * point would find it null.
     */
    ProfileHandler handler;
    View progressView;
    View headerView;
    RelativeLayout messageButton;
    ImageView followButton;
    ImageView headerDivider;
    RoundedImageView avatarView;
    TtfTypeTextView usernameView;
    TextView userActivityView;
    private ImageView operatorHead;
    public ProfileAdapter profileAdapter = null;
    /**
     * Replaced with an empty bean at the start of every loadProfile. The header methods call
     * userInfo.getUser(), so they depend on loadProfile having run first.
     */
    ProfileUserInfoBean userInfo;
    /**
     * Forum-side id of the member being shown, taken from the "userid" argument. checkUserId
     * treats null, blank and "0" as no valid member, and refreshHeader handles "0" by comparing
     * names instead of ids.
     */
    String userId;
    /**
     * Flipped as soon as the follow button is tapped, before the follow or unfollow request
     * returns. It is also overwritten by the public profile result (request code 101).
     */
    boolean isFollowing = false;
    String userIcon;
    String pendingName;
    public String displayName = "";
    TtfTypeTextView descriptionView;
    LinearLayout notLoginLayout;
    TapatalkForum forum;
    RoundedImageView forumIcon;
    TtfTypeTextView forumName;
    ImageView followForumButton;
    TtfTypeTextView forumUrl;
    LinearLayout forumContent;
    /**
     * Value of ProfilesActivity.KEY_FROM. When it equals FROM_PUBLIC_PROFILE, refreshHeader keeps
     * the banner that links back to the public profile hidden.
     */
    private String profileExtraKey;
    private String tapatalkForumId = null;
    /**
     * Cross-forum id passed to the follow and unfollow actions and used as the entity in
     * queryBlockConnection. It starts as an empty string rather than null.
     */
    String tapatalkUserId = "";
    public boolean isBanned = false;
    /**
     * Set by loadProfile. While true, onPrepareOptionsMenu adds no items, so the menu stays empty
     * until the load finishes.
     */
    public boolean isLoading = false;
    public boolean isTapatalkUser = false;
    public boolean canChatAsGuest = false;
    public boolean hasPendingRequest = false;
    /**
     * Avatar limits copied from the forum in prepareAvatarUpload. A zero height or width sends the
     * picture down the AvatarUploadTask path instead of AvatarUploader.
     */
    private int maxAvatarSize = 0;
    private int maxAvatarWidth = 0;
    private int maxAvatarHeight = 0;
    private AvatarUploader avatarHelper;
    public AvatarUploadTask avatarUploadTask;
    private UserSession accountManager;
    private Uri avatarUri;
    private RelativeLayout publicProfileBanner;
    private RoundedImageView publicAvatar;
    private TtfTypeTextView publicDescription;
    ForumListener forumListener;
    /**
     * Follow data for the shown member. Follow counts, follow-button taps, the follower and
     * following lists, and adapter creation in setupAdapter all do nothing while it is null.
     */
    ProfilesCheckFollowBean followBean;
    private BUserConnection blockConnection;
    private BUser currentUser;
    ImageView userStatusIcon;
    private TtfTypeTextView followerNumber;
    private TtfTypeTextView followingNumber;
    private View followerArea;
    private View followingArea;
    View moderatorLogo;
    View adminLogo;
    private RelativeLayout userHeadLayout;
    private boolean needGetConfig;
    private TtfTypeTextView followingText;
    private TtfTypeTextView followerText;
    private View followLayout;
    private RelativeLayout forumContentLayout;
    private ImageView forumIconView;
    private ImageView blogIcon;
    private ImageView chatroomIcon;
    /**
     * Filled from the session in showResetPasswordDialog, for use by the reset password dialogs
     * that follow.
     */
    int resetAuid = 0;
    String resetName = null;
    String resetDisplayName = null;
    boolean isVip = false;
    boolean isGuestMode;
    /**
     * Its getForum lookup in showForumHeader decides hasFollowRecord and whether the forum card is
     * shown.
     */
    FollowChecker followChecker = new FollowChecker();
    private boolean refreshPending = false;

    /**
     * Returns an empty string instead of null or empty, so callers can compare the result without
     * a null check.
     */
    public final String getUserId() {
        return !StringUtil.isEmpty(userId) ? userId : "";
    }

    public final String getTapatalkUserId() {
        return !StringUtil.isEmpty(tapatalkUserId) ? tapatalkUserId : "";
    }

    public final boolean isFollowing() {
        return isFollowing;
    }

    public final boolean isAdminUser() {
        return isAdmin;
    }

    public final ProfilesCheckFollowBean getFollowBean() {
        return followBean;
    }

    /**
     * Looks up a BUserConnection whose OwnerId, EntityID and Type equal, in the same order, the
     * current chat user's id, tapatalkUserId and 2. The result is kept in blockConnection, and the
     * method returns whether one was found. currentUser comes from ChatManager in
     * onActivityCreated, so calling this earlier would dereference null.
     */
    public final boolean queryBlockConnection() {
        blockConnection = DaoCore.fetchEntityWithProperties(BUserConnection.class, new Property[]{
                BUserConnectionDao.Properties.OwnerId,
                BUserConnectionDao.Properties.EntityID,
                BUserConnectionDao.Properties.Type},
                currentUser.getId(), tapatalkUserId, 2);
        return blockConnection != null;
    }

    public final boolean isPageLoaded() {
        return isPageLoaded;
    }

    /**
     * isAdmin and isBlocked hide the follow button and switch openChat to the plain conversation
     * or PM path when the member isTapatalkUser. hasFollowRecord, set by showForumHeader, decides
     * whether follow taps adjust the follower count. showPmOptions gates the message button in
     * setPmVisibility.
     */
    boolean isAdmin = false;
    boolean isBlocked = false;
    boolean isPageLoaded = false;
    boolean isRefreshed = false;
    boolean hasFollowRecord = false;
    boolean showPmOptions = false;

    /**
     * Runs after onCreateView, whose views (notLoginLayout, progressView) are used here. The host
     * activity must be a ProfilesActivity, or the cast throws ClassCastException.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.profilesActivity = ((ProfilesActivity) getActivity());
        this.handler = new ProfileHandler(this.profilesActivity, this);
        this.isGuestMode = StringUtil.isTapatalkGuest();
        this.accountManager = UserSession.getInstance();
        this.currentUser = ChatManager.getInstance().getCurrentUser();
        this.isGuestMode = StringUtil.isTapatalkGuest();

        if (profilesActivity != null) {
            currentForumStatus = profilesActivity.forumStatus;
        }

        // Reads the same keys that onSaveInstanceState writes. "need_get_config" must be present,
        // because the value is unboxed into a boolean.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tapatalkForumId = (String) bundle.get("tapatalk_forum_id");
            displayName = (String) bundle.get("iconusername");
            userId = (String) bundle.get("userid");
            forum = (TapatalkForum) bundle.getSerializable("forum");
            userIcon = bundle.getString("usericon");
            profileExtraKey = bundle.getString(ProfilesActivity.KEY_FROM);
            needGetConfig = (Boolean) bundle.get("need_get_config");
        }

        // Background colour of the not-logged-in block follows the light or dark theme.
        if (ThemeSettings.isLightTheme(profilesActivity)) {
            notLoginLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            notLoginLayout.setBackgroundResource(R.color.dark_bg_color);
        }

        progressView.setVisibility(View.VISIBLE);

        // Three start paths. With neither a forum nor a status, the forum list is fetched by
        // tapatalkForumId. With a forum and a config request, the forum status is reloaded through
        // ForumStatusLoader. With a status already known, the profile loads at once. If a forum is
        // present but there is no status and no config request, no branch runs and the spinner
        // stays visible.
        if (forum == null && currentForumStatus == null) {
            new ForumFetcher(profilesActivity).fetchForums(tapatalkForumId, new ForumFetchCallback(this));
        } else if (needGetConfig && forum != null) {
            profilesActivity.setForumStatus(currentForumStatus);
            refreshForumData(profilesActivity, forum);
        } else if (currentForumStatus != null) {
            profilesActivity.setForumStatus(currentForumStatus);
            loadProfile();
        }

        // The forum listener is built only when a status exists. loadProfile rebuilds it after any
        // later status change.
        if (currentForumStatus != null) {
            forumListener = new ForumListener(currentForumStatus, profilesActivity);
        }
        updateActionBar();
    }

    /**
     * Starts the member load only for a non-empty userId with a host attached, and marks isLoading
     * so the options menu stays empty meanwhile. Results go to ProfileLoaderHandler. Inside this
     * branch currentForumStatus must be non-null, because it is passed straight to the loader.
     */
    public final void loadProfile() {
        if (userId != null && !"".equals(userId) && profilesActivity != null) {
            isLoading = true;
            userInfo = new ProfileUserInfoBean();

            ForumProfileFragment.currentForumStatus.getUrl();
            profileLoader = new ProfileLoader(profilesActivity, displayName, userId, ForumProfileFragment.currentForumStatus, this);
            profileLoader.load(displayName, userId,
                    new ProfileLoaderHandler(ForumProfileFragment.this));
        }

        if (ForumProfileFragment.currentForumStatus != null) {
            forumListener = new ForumListener(ForumProfileFragment.currentForumStatus, profilesActivity);
        }
    }

    /**
     * Reloads the same member behind a modal progress dialog that touches outside cannot close.
     * The new loader is not stored in profileLoader. ProfileRefreshCallback receives the dialog
     * along with the result.
     */
    public final void refreshProfile() {
        if (profilesActivity != null) {
            ProgressDialog dialog = new ProgressDialog(profilesActivity);
            dialog.setMessage(profilesActivity.getResources().getString(R.string.processing));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            ForumProfileFragment.currentForumStatus.getUrl();
            new ProfileLoader(profilesActivity, displayName, userId, ForumProfileFragment.currentForumStatus, this)
                    .load(displayName, userId, new ProfileRefreshCallback(this, dialog));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        // The routing itself is in the public handleActivityResult, so the same handling can be
        // reached without this fragment callback.
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request codes used here: 1000 is a picked gallery image, 1001 is a camera shot stored at
     * the camera image path, 21 is a cropped image uri, 500 is the ban screen result, 100 is the follow
     * list result, and 101 is the public profile result carrying block and follow state.
     */
    public final void handleActivityResult(int requestCode, int resultCode,
                                           Intent data) {
        // A separate if statement, not part of the chain below. Because 1000 matches none of the
        // chained codes, the result is the same. Any exception, such as a missing "image" extra,
        // is only logged and no upload starts.
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK) {
            try {
                Image image = (Image) data.getExtras().get("image");
                if (image != null) {
                    File file = new File(image.getPath());
                    avatarUri = Uri.fromFile(file);
                }

                if (avatarUri != null) {
                    prepareAvatarUpload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The camera shot is read from the cache path and inserted into the MediaStore.
        // insertImage returns the new content URI as a string, or null, and a null result skips
        // the upload. A missing file is caught and logged.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    File file = new File(ImageCachePath.getCameraImagePath(profilesActivity));
                    file.length();
                    String insertedUrl = MediaStore.Images.Media.insertImage(profilesActivity.getContentResolver(), file.getAbsolutePath(), null, null);
                    avatarUri = insertedUrl != null ? Uri.parse(insertedUrl) : null;

                    if (avatarUri != null) {
                        prepareAvatarUpload();
                    }
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        } else if (requestCode == 21) {
            if (data != null && data.getExtras() != null) {
                try {
                    Bundle bundle = data.getExtras();
                    avatarUploadTask = new AvatarUploadTask(profilesActivity, (Uri) bundle.getParcelable("uri"));
                    avatarUploadTask.setMaxJpgSize(currentForumStatus.getMaxJpgSize());
                    if (profileAdapter != null && profileAdapter.headerHolder != null
                            && profileAdapter.headerHolder.avatarHolder != null) {
                        profileAdapter.headerHolder.avatarHolder
                                .setUploadTask(avatarUploadTask);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 500) {
            if (data != null) {
                isBanned = data.getBooleanExtra("isBan", false);
            }
            profilesActivity.invalidateOptionsMenu();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                int unFollows = data.getIntExtra("tag_follow_count", 0);
                int follows = data.getIntExtra("tag_follower_count", 0);
                if (currentForumStatus != null && !StringUtil.isEmpty(userId) &&
                        userId.equals(currentForumStatus.getUserId()) && followBean != null) {
                    followBean.setFollowings(followBean.getFollowings() - unFollows + follows);
                    updateFollowCounts();
                }
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            boolean isBlockUser = data.getBooleanExtra("tag_isblock_user", false);
            data.getStringExtra("tag_block_auid");
            boolean isFollowUser = data.getBooleanExtra("tag_user_isfollow", true);
            if (currentForumStatus != null && !currentForumStatus.getUserId().equalsIgnoreCase(userId)) {
                isBlocked = isBlockUser;
                isFollowing = isFollowUser;
                updateFollowIcon();
                if (profileAdapter != null && profilesActivity != null) {
                    profileAdapter.notifyDataSetChanged();
                    if (isBlocked && isTapatalkUser) {
                        followButton.setVisibility(View.GONE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    // Forwards results to the handler on the UI thread
    @Override
    public final void sendHandlerMessage(int flag, Object value) {

        Message msg = Message.obtain();
        msg.what = 1298;
        msg.obj = value;
        msg.arg1 = flag;

        handler.sendMessage(msg);
    }

    /**
     * Applies the same title setup as updateActionBar when the host reports that its support
     * action bar is ready.
     */
    @Override
    public final void onSupportActionBarReady(ActionBarHost activity) {
        if (activity != null) {
            actionBar = activity.getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setTitle(displayName);

        }
    }

    /**
     * Re-reads the margin from the resources of the new configuration, so a rotation picks up any
     * per-orientation value. Only the left and right padding change.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.listView != null) {
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            this.listView.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both layouts are inflated without a parent. The header is not attached here; setupAdapter
     * adds it to the list later. The fragment listens to the message, follow, avatar, forum card,
     * follower, following and status views; the public-profile banner gets its listener in
     * refreshHeader.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.profilesview, null);
        headerView = inflater.inflate(R.layout.profileheadview, null);
        listView = (ListView) rootView.findViewById(R.id.profile_topic);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        progressView = rootView.findViewById(R.id.progress);
        descriptionView = (TtfTypeTextView) rootView.findViewById(R.id.ttv_description);
        notLoginLayout = (LinearLayout) rootView.findViewById(R.id.ll_notlogin);
        messageButton = (RelativeLayout) headerView.findViewById(R.id.profile_rl_message);
        messageButton.setOnClickListener(this);
        followButton = (ImageView) headerView.findViewById(R.id.profile_iv_follow);
        followButton.setOnClickListener(this);
        headerDivider = (ImageView) headerView.findViewById(R.id.profiles_diver);
        avatarView = (RoundedImageView) headerView.findViewById(R.id.profile_rv_avatar);
        avatarView.setOnClickListener(this);
        forumIcon = (RoundedImageView) headerView.findViewById(R.id.profiles_forum_icon);
        forumName = (TtfTypeTextView) headerView.findViewById(R.id.profile_forum_name);
        followForumButton = (ImageView) headerView.findViewById(R.id.profile_follow_forum);
        forumUrl = (TtfTypeTextView) headerView.findViewById(R.id.profile_forum_url);
        forumContent = (LinearLayout) headerView.findViewById(R.id.profile_forum_content);
        forumContentLayout = (RelativeLayout) headerView.findViewById(R.id.profile_rl_forum_content);
        forumContentLayout.setOnClickListener(this);
        usernameView = (TtfTypeTextView) headerView.findViewById(R.id.profile_tv_username);
        userActivityView = (TextView) headerView.findViewById(R.id.profile_user_activity);
        operatorHead = (ImageView) headerView.findViewById(R.id.profile_operator_head);
        userHeadLayout = (RelativeLayout) headerView.findViewById(R.id.profile_rl_userhead);
        followerNumber = (TtfTypeTextView) headerView.findViewById(R.id.profile_item_follower_number);
        followingNumber = (TtfTypeTextView) headerView.findViewById(R.id.profile_item_following_number);
        followerArea = headerView.findViewById(R.id.profile_item_follower_area);
        followerArea.setOnClickListener(this);
        followingArea = headerView.findViewById(R.id.profile_item_following_area);
        followingArea.setOnClickListener(this);
        userStatusIcon = (ImageView) headerView.findViewById(R.id.profile_user_status);
        userStatusIcon.setOnClickListener(this);
        followingText = (TtfTypeTextView) headerView.findViewById(R.id.profile_item_following_text);
        followerText = (TtfTypeTextView) headerView.findViewById(R.id.profile_item_follower_text);
        publicProfileBanner = (RelativeLayout) rootView.findViewById(R.id.profiles_banner_to_public_profile);
        publicAvatar = (RoundedImageView) rootView.findViewById(R.id.profile_public_avater);
        publicDescription = (TtfTypeTextView) rootView.findViewById(R.id.profiles_public_description);
        followLayout = headerView.findViewById(R.id.profile_follow_layout);
        moderatorLogo = headerView.findViewById(R.id.moderator_logo);
        adminLogo = headerView.findViewById(R.id.admin_logo);
        forumIconView = (ImageView) headerView.findViewById(R.id.forum__icon);
        blogIcon = (ImageView) headerView.findViewById(R.id.blog_icon);
        chatroomIcon = (ImageView) headerView.findViewById(R.id.chatroom_icon);
        return rootView;
    }



    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Detaches the header that setupAdapter added from the list being torn down. setupAdapter
        // adds a header only while the list has none.
        if(listView!=null&&listView.getHeaderViewsCount()>0){

            listView.removeHeaderView(headerView);
        }
    }

    /**
     * EventBus calls this on the main thread, so views can be changed directly. Events are matched
     * by their full name string.
     */
    @Override
    public final void onEventMainThread(EventMessage event) {

        // A follow or unfollow of this forum made elsewhere swaps the forum follow icon, provided
        // the forum id matches the current status.
        if ("com.gcspublishing.beerforum|forum_profile_follow_forum".equals(event.getEventName())
                && currentForumStatus != null) {
            String fid = event.getString("forumid");
            boolean isFollow = event.getBoolean("isfollow");
            if (currentForumStatus.getForumId().equals(fid)) {
                if (isFollow) {
                    followForumButton.setImageResource(R.drawable.search_following);
                } else {
                    followForumButton.setImageResource(R.drawable.search_follow);
                }
            }
        }

        // After a login for the same forum, the fresh status is taken from ConversationManager.
        // The header is detached, the spinner is shown, a sliding_menu_fliter_login event is
        // posted for that forum, and the profile is loaded again.
        if ("com.gcspublishing.beerforum|login_request".equals(event.getEventName())) {
            int forumid = event.getInteger("forumid");
            if (currentForumStatus != null
                    && currentForumStatus.getId().equals(forumid)) {
                currentForumStatus = ConversationManager.getInstance().getForumStatus(forumid);
                if(listView!=null&& listView.getHeaderViewsCount()>0){
                    listView.removeHeaderView(headerView);
                }
                isRefreshed = false;

                this.progressView.setVisibility(View.VISIBLE);

                ForumStatus forumStatus = currentForumStatus;
                if (profilesActivity != null) {
                    EventMessage message = new EventMessage(
                            "com.gcspublishing.beerforum|sliding_menu_fliter_login");
                    message.put("forumid", forumStatus.getId());
                    EventBus.getDefault().post(message);
                }
                loadProfile();
            }
        }

    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar belongs to the host activity, so the title is applied again whenever the
        // fragment is shown or hidden.
        updateActionBar();
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {

            // Both count areas open FollowListActivity for this forum member. They do nothing
            // until follow data, a forum status and a member id are all known.
            case R.id.profile_item_follower_area:

                if (profilesActivity != null && followBean != null
                        && currentForumStatus != null
                        && !StringUtil.isEmpty(userId)) {
                    openFollowList(FollowListType.FORUM_PROFILE_FOLLOWERS, followBean.getTarget_au_id(), currentForumStatus.getForumId(), userId);
                }

                break;
            case R.id.profile_item_following_area:
                if (profilesActivity != null && followBean != null
                        && currentForumStatus != null
                        && !StringUtil.isEmpty(userId)) {
                    openFollowList(FollowListType.FORUM_PROFILE_FOLLOWING, followBean.getTarget_au_id(), currentForumStatus.getForumId(), userId);
                }
                break;
            case R.id.profile_rl_forum_content:
                if (profilesActivity != null) {
                    // Opens the forum that the shown card describes.
                    currentForumStatus.tapatalkForum.openTapatalkForum(profilesActivity);
                }
                break;
            case R.id.profile_rv_avatar:
                // On the viewer's own profile (logged in, user ids equal ignoring case) the tap
                // offers a new avatar, but only if the forum supports uploads and storage
                // permission is held. A denied request ends in onRequestPermissionsResult. On
                // anyone else's profile the tap opens a full-screen view of the avatar, using the
                // loader's icon URL first and then the userIcon argument. When both are empty,
                // nothing happens.
                if (currentForumStatus.isLogin() && currentForumStatus.getUserId().equalsIgnoreCase(userId)) {
                    // Own profile: pick a new avatar
                    if (currentForumStatus.isSupportUploadAvatar()) {
                        if (StringUtil.checkPermission(profilesActivity, this)) {
                            AvatarSourceDialog.create(profilesActivity, null).show();
                        }
                    }
                } else {
                    String imageUrl = "";
                    if (!StringUtil.isEmpty(profileLoader.userData.getIconUrl())) {
                        imageUrl = profileLoader.userData.getIconUrl();
                    } else if (!StringUtil.isEmpty(userIcon)) {
                        imageUrl = userIcon;
                    }
                    if (!StringUtil.isEmpty(imageUrl)) {
                        Intent intent = new Intent(profilesActivity, ImageViewFullScreenActivity.class);
                        intent.putExtra("tag_string_avatar", imageUrl);

                        profilesActivity.startActivity(intent);
                        profilesActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
                break;
            // Updates the icon, flag and counts before the request finishes. A missing member id
            // shows the invalid-user message, and a missing followBean ignores the tap.
            case R.id.profile_iv_follow:
                if (!checkUserId()) {
                    break;
                }
                if (followBean == null) {
                    break;
                }
                if (isFollowing) {
                    TapatalkTracker.getInstance();
                    TapatalkTracker.trackEvent("Forum Profile: : Unfollow", TapatalkTracker.TrackerType.ALL);
                    isFollowing = false;
                    followButton.setImageResource(R.drawable.profile_unfollow);
                    unfollowUser();
                    // The follower count changes only when hasFollowRecord is set, and it never
                    // drops below zero. For example, 0 stays 0 and 5 becomes 4.
                    if (hasFollowRecord) {
                        if (followBean.getFollowers() == 0) {
                            followBean.setFollowers(0);
                        } else {
                            followBean.setFollowers(followBean.getFollowers() - 1);
                        }
                    }
                } else {
                    followButton.setImageResource(R.drawable.profile_following);
                    TapatalkTracker.getInstance();
                    TapatalkTracker.trackEvent("Forum Profile: Follow", TapatalkTracker.TrackerType.ALL);
                    isFollowing = true;
                    if (currentForumStatus != null) {

                        FollowUserAction action = new FollowUserAction(profilesActivity);
                        action.follow(currentForumStatus.getForumId(), userId,
                                tapatalkUserId, displayName,
                                StringUtil.parseId(currentForumStatus.getUserId()), currentForumStatus.tapatalkForum.getDisplayNameOrUsername(),
                                false, new FollowUserResultHandler(ForumProfileFragment.this));

                        // The forum-side member follow is also synced when followBean is not
                        // marked isTid and forum profiles are enabled.
                        if (followBean != null && !followBean.isTid() && followBean.isForumProfileEnable()) {
                            FollowForumMemberAction.sync(profilesActivity, currentForumStatus, userId, displayName);
                        }
                        isFollowing = true;
                    }
                    // The mirror of the unfollow case: for example, 5 followers become 6.
                    if (hasFollowRecord) {
                        followBean.setFollowers(followBean.getFollowers() + 1);
                    }
                }
                updateFollowCounts();
                break;
            // The status icon opens the VIP dialog only when the member isVip. Otherwise the tap
            // does nothing.
            case R.id.profile_user_status:
                if (isVip) {
                    VipActivity.showVipDialog(profilesActivity, userStatusIcon);
                }
                break;
            case R.id.profile_rl_message:
                // A logged-in viewer or a guest allowed to chat goes straight to openChat. Anyone
                // else needs followBean and either comet chat on the forum or a non-zero target au
                // id with a live chat connection. Because isSupportChat already includes the comet
                // chat flag, the exit test comes down to isSupportChat being false. Code 4 opens
                // the chat through ContactStarter.
                if (!checkUserId()) {
                    break;
                }
                if (currentForumStatus.isLogin()) {
                    openChat();
                    break;
                }
                if (canChatAsGuest) {
                    openChat();
                    break;
                }
                if (followBean != null) {
                    boolean isSupportChat = currentForumStatus.tapatalkForum.isSupportCometChat()
                            || (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(followBean.getTarget_au_id())
                            && !"0".equals(followBean.getTarget_au_id())
                            && ChatManager.getInstance().getNetworkAdapter() != null
                            && ChatManager.getInstance().getNetworkAdapter().getConnection() != null);
                    if (!currentForumStatus.tapatalkForum.isSupportCometChat() && !isSupportChat) {
                        break;
                    }
                    showChatOptions(4);
                }
                break;
            // The banner opens the public profile with request code 101. handleActivityResult
            // applies the block and follow state it returns.
            case R.id.profiles_banner_to_public_profile:
                if (followBean == null || profilesActivity == null) {
                    break;
                }
                ProfileNavigator.openPublicProfile(profilesActivity, followBean.getTarget_au_id(), "data_from_forum_profile", 101);
                break;
            default:
                break;
        }

    }

    /**
     * Codes 0 and 1 show a choice list with their own click listeners. Codes 2, 3 and 4 open a
     * conversation, a PM or a chat directly, and any other code does nothing. Within this file,
     * openChat passes 2 or 3 and the message button passes 4.
     */
    private void showChatOptions(int fromsource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                profilesActivity);
        builder.setTitle(profilesActivity
                .getString(R.string.profiles_chat_select));

        switch (fromsource) {
            case 0:
                builder.setItems(R.array.profile_chat_conversation_list, new ConversationOptionClickListener(this));
                builder.create().show();
                break;
            case 1:
                builder.setItems(R.array.profile_chat_pm_list, new PmOptionClickListener(this));
                builder.create().show();
                break;
            case 2:
                ContactStarter.openConversation(profilesActivity, getDisplayName(), currentForumStatus);
                break;
            case 3:
                ContactStarter.openPm(profilesActivity, currentForumStatus, getDisplayName());
                break;
            case 4:
                ContactStarter.openChat(profilesActivity, currentForumStatus, profileLoader.userData, followBean, getDisplayName());
                break;
            default:
                break;
        }

    }

    /**
     * Reloads the forum status through ForumStatusLoader. ForumConfigCallback receives the result.
     */
    void refreshForumData(Activity activity, TapatalkForum forum) {
        new ForumStatusLoader(activity, forum).fetchForumStatus(true, new ForumConfigCallback(this));
    }

    void saveSetting(Context context, String key, boolean value) {
        SettingsHelper.setBoolean(key, value);
    }

    /**
     * Every item is added in group 0, so removing that group first keeps repeated prepares from
     * duplicating items. While not logged in, without a status, or during a load, the menu is left
     * empty.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.removeGroup(0);
        if (profilesActivity == null || currentForumStatus == null
                || !currentForumStatus.isLogin() || isLoading) {
            return;
        }

        // Moderation items appear only on another member's profile and need the adapter's header
        // holder and its userState. The ban item (54) shows while the member is not banned;
        // otherwise the lift-ban item (55) shows, and only on XF forums.
        if (profileAdapter != null && !userId.equalsIgnoreCase(currentForumStatus.getUserId())) {
            if (profileAdapter.headerHolder.userState.canBan()) {
                if (!profileAdapter.headerHolder.userState.isBanned() && !isBanned) {
                    MenuItem item = menu.add(0, 54, 0,
                            profilesActivity.getString(R.string.ban));
                    item.setIcon(R.drawable.bubble_ban_dark);

                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else {
                    if (currentForumStatus.isXF()) {
                        MenuItem item = menu.add(0, 55, 0,
                                profilesActivity.getString(R.string.profiles_lift_dialog_lift_ban));
                        item.setIcon(R.drawable.bubble_unban_dark);

                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
            }

            // Item 57 is one id with two labels, chosen by the loaded member's isIgnored state.
            // onOptionsItemSelected toggles that state.
            if (currentForumStatus.isSupportIgnoreUser()
                    && profileLoader.userData != null) {
                if (profileLoader.userData.isIgnored()) {
                    MenuItem item = menu.add(0,
                            57, 0,
                            profilesActivity
                                    .getString(R.string.profile_unignore_user));
                    item.setIcon(R.drawable.bubble_unban_dark);

                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else {
                    MenuItem item = menu.add(0,
                            57, 0,
                            profilesActivity
                                    .getString(R.string.profile_ignore_user));
                    item.setIcon(R.drawable.bubble_unban_dark);

                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }

        // Own-profile items are matched by comparing the forum's current user name with
        // displayName, ignoring case. Reset password (2) needs a stored "email" preference equal
        // to the forum's registration email and a forum that allows resets. Change password (0)
        // and update email (1) need only the match. isAdded guards getString, which needs the
        // fragment attached.
        String email = PrefsUtil.getPrefs(profilesActivity)
                .getString("email", null);
        if (currentForumStatus != null
                && displayName != null
                && currentForumStatus.getCurrentUserName() != null
                && currentForumStatus.getCurrentUserName().equalsIgnoreCase(
                displayName)) {
            if (email != null && currentForumStatus != null
                    && StringUtil.canResetPassword(profilesActivity, currentForumStatus.tapatalkForum)
                    && email.equals(currentForumStatus.getRegisterEmail())) {
                if (profilesActivity != null && isAdded()) {
                    menu.add(0, 2, 0,
                            getString(R.string.tapatalk_resetpassword)).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }

            if (profilesActivity != null && isAdded()) {
                menu.add(0, 0, 0,
                        getString(R.string.change_password)).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_NEVER);

                menu.add(0, 1, 0,
                        getString(R.string.update_email)).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (profilesActivity == null) {
            return super.onOptionsItemSelected(item);
        }
        // Items 0 and 1 open the same screen and differ only in the "update" extra. Home closes
        // the host and then falls through to super.
        switch (item.getItemId()) {
            case 0:
                Intent it = new Intent(profilesActivity,
                        TapatalkEmailActivity.class);
                it.putExtra("tapatalk_forum_id", currentForumStatus.getId());
                it.putExtra("update", false);
                profilesActivity.startActivity(it);
                return true;
            case 1:
                it = new Intent(profilesActivity,
                        TapatalkEmailActivity.class);
                it.putExtra("tapatalk_forum_id", currentForumStatus.getId());
                it.putExtra("update", true);
                profilesActivity.startActivity(it);
                return true;
            case 2:
                showResetPasswordDialog();
                return true;
            case android.R.id.home:
                profilesActivity.finish();
                break;
            // The ban screen is started on the host activity with request code 500. The returned
            // ban state is applied in handleActivityResult.
            case 54:
                Intent intent = new Intent(
                        profilesActivity, BanUserActivity.class);
                intent.putExtra("username", displayName);
                intent.putExtra("tapatalk_forum_id", currentForumStatus.getId());
                intent.putExtra("isBan", isBanned);
                profilesActivity.startActivityForResult(intent, 500);
                return true;
            // Asks for confirmation first. LiftBanClickListener acts only if the positive button
            // is pressed.
            case 55:
                new AlertDialog.Builder(profilesActivity)
                        .setTitle(
                                profilesActivity.getResources()
                                        .getString(
                                                R.string.profiles_lift_dialog_title))
                        .setMessage(
                                profilesActivity
                                        .getResources()
                                        .getString(
                                                R.string.profiles_lift_dialog_message))
                        .setPositiveButton(
                                profilesActivity.getResources().getString(
                                        R.string.profiles_lift_dialog_lift_ban),
                                new LiftBanClickListener(this))
                        .setNegativeButton(
                                profilesActivity.getResources().getString(
                                        R.string.cancel),
                                null).create().show();
                return true;
            // Sends ignore or unignore with no callback and flips the local flag at once, so the
            // toast and the rebuilt menu reflect the change before the server answers.
            case 57: {

                String message;
                if (profileLoader.userData.isIgnored()) {
                    new IgnoreUserAction(profilesActivity, currentForumStatus).unignore(userId,
                            null);
                    profileLoader.userData.setIgnored(false);
                    message = String.format(profilesActivity.getResources()
                            .getString(R.string.unignore_user_success), getDisplayName());

                    Toast.makeText(profilesActivity, message, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    new IgnoreUserAction(profilesActivity, currentForumStatus).ignore(userId,
                            null);
                    profileLoader.userData.setIgnored(true);
                    message = String.format(profilesActivity.getResources()
                            .getString(R.string.ignore_user_success), getDisplayName());
                    Toast.makeText(profilesActivity, message, Toast.LENGTH_SHORT)
                            .show();
                }
                profilesActivity.invalidateOptionsMenu();
            }
            break;
            // Prefers a new conversation addressed to displayName when the forum supports
            // conversations, and otherwise opens the PM composer with action 6 and displayName as
            // the recipient.
            case 1060:
                if (currentForumStatus.isSupportConversation()) {
                    Intent conversationIt = new Intent(profilesActivity, CreateOrReplyConversationActivity.class);
                    conversationIt.putExtra("is_newConversation",true);
                    conversationIt.putExtra("conversationName",displayName);
                    conversationIt.putExtra("tapatalk_forum_id",currentForumStatus.getId());
                    if(profilesActivity instanceof ProfilesActivity){
                        conversationIt.putExtra("can_upload",profilesActivity.canUpload);
                    }

                    profilesActivity.startActivity(conversationIt);
                } else {
                    Intent pmIt = new Intent(profilesActivity, CreatePmActivity.class);

                    pmIt.putExtra("tapatalk_forum_id", currentForumStatus.getId());
                    pmIt.putExtra("pmto", displayName);
                    pmIt.putExtra("action", 6);
                    profilesActivity.startActivity(pmIt);
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denied storage request is handled, by showing a PermissionRequestTask
        // explanation. An empty result array, as from a cancelled request, is ignored.
        if (requestCode == StringUtil.REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            new PermissionRequestTask(profilesActivity, PermissionRequestTask.STORAGE).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws the list so that changes made while another screen was on top, such as the
        // ignore flag, show up.
        if (profileAdapter != null) {
            profileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the argument keys that onActivityCreated reads.
        outState.putString("tapatalk_forum_id", tapatalkForumId);
        outState.putString("iconusername", displayName);
        outState.putSerializable("forum", forum);
        outState.putString("userid", userId);
        outState.putString("usericon", userIcon);
        outState.putBoolean("need_get_config", needGetConfig);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Fills the header from the loaded member. The avatar uses the userIcon argument first and
     * then the loader's URL, while the name uses the loader's display name first and then
     * displayName. Guests get no follow widgets. The method ends by choosing the own-profile or
     * other-member header variant. profileLoader must be loaded, because its userData is read
     * without a check.
     */
    final void refreshHeader() {
        if (profilesActivity == null || !isAdded()) {
            return;
        }

        if (userIcon != null && userIcon.length() > 0) {
            ImageLoaderUtil.loadImage(profilesActivity, userIcon, avatarView,
                    ThemeSettings.isLightTheme(profilesActivity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark);
        } else {
            ImageLoaderUtil.loadImage(profilesActivity, profileLoader.userData.getIconUrl(),
                    avatarView, ThemeSettings.isLightTheme(profilesActivity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark);
        }
        if (!StringUtil.isEmpty(profileLoader.userData.getDisplayName())) {
            usernameView.setText(profileLoader.userData.getDisplayName());
        } else {
            usernameView.setText(displayName);
        }
        ThemeUtil.applyTextStyle(profilesActivity, usernameView);
        // The activity line is hidden when the value is null or contains only whitespace.
        if (profileLoader.userData.getCurrentActivity() == null || profileLoader.userData.getCurrentActivity().trim().length() == 0) {
            userActivityView.setVisibility(View.GONE);
        } else {

            userActivityView.setVisibility(View.VISIBLE);
            userActivityView.setText(profileLoader.userData.getCurrentActivity());
        }

        followButton.setVisibility(isGuestMode ? View.GONE : View.VISIBLE);
        followLayout.setVisibility(isGuestMode ? View.GONE : View.VISIBLE);

        if (followBean != null) {
            // The banner is considered for a non-guest who is either the account behind this
            // profile (session auid equals the target au id and the session is not a guest) or is
            // viewing someone else. It appears only when followBean isTid, the page was not opened
            // from the public profile, and the forum profile is enabled.
            if (!isGuestMode && ((UserSession.getInstance().getAuid() == StringUtil.parseId(followBean.getTarget_au_id()) &&
                    !UserSession.getInstance().isGuest()) ||
                    !currentForumStatus.getUserId().equalsIgnoreCase(userId))) {
                if (followBean.isTid() && (StringUtil.isEmpty(profileExtraKey) || !ProfilesActivity.FROM_PUBLIC_PROFILE.equals(profileExtraKey))) {
                    if (followBean.isForumProfileEnable()) {
                        publicProfileBanner.setVisibility(View.VISIBLE);
                        publicProfileBanner.setOnClickListener(this);
                        String tips = String.format(profilesActivity.getResources().getString(R.string.follow_dialog_title),
                                displayName, followBean.getDisplay_name());
                        publicDescription.setText(tips);
                        publicAvatar.setBackgroundResource(ThemeUtil.getDrawableId(profilesActivity, R.drawable.default_avatar, R.drawable.default_avatar_dark));
                        ImageLoaderUtil.loadImage(profilesActivity, followBean.getAvatar(), publicAvatar,
                                ThemeUtil.getDrawableId(profilesActivity, R.drawable.default_avatar, R.drawable.default_avatar_dark));
                    } else {
                        publicProfileBanner.setVisibility(View.GONE);
                    }
                } else {
                    publicProfileBanner.setVisibility(View.GONE);
                }
            } else {
                publicProfileBanner.setVisibility(View.GONE);
            }
            updateFollowCounts();
        }

        if (currentForumStatus == null || currentForumStatus.tapatalkForum == null
                || userId == null) {
            return;
        }

        // For member id "0" there is no id to compare, so names decide instead. With displayName
        // "memberA", a forum user name or display name of "memberA" gives the own-profile header.
        // If displayName or the forum user name is empty, neither header is applied.
        if ("0".equals(userId)) {
            if (!StringUtil.isEmpty(displayName)
                    && !StringUtil.isEmpty(currentForumStatus.tapatalkForum
                    .getUserName())) {
                if (displayName.equals(currentForumStatus.tapatalkForum.getUserName())
                        || displayName.equals(currentForumStatus.tapatalkForum.getDisplayName())) {
                    showLoggedInHeader();
                } else {
                    showGuestHeader();
                }
            }
        } else {
            if (currentForumStatus.isLogin() &&
                    currentForumStatus.getUserId().equalsIgnoreCase(userId)) {
                showLoggedInHeader();
            } else {
                showGuestHeader();
            }
        }
    }

    /**
     * Greys out a zero count and disables its area, so an empty list cannot be opened. For
     * example, 0 followers and 12 followings leaves only the following area tappable, showing
     * "12". The colours follow the theme. When follow is disabled in settings, every follow widget
     * is hidden. followBean must be non-null.
     */
    private void updateFollowCounts() {

        if (ThemeSettings.isLightTheme(profilesActivity)) {
            if (followBean.getFollowings() == 0) {
                followingNumber.setTextColor(getResources().getColor(R.color.grey_cccc));
                followingText.setTextColor(getResources().getColor(R.color.grey_cccc));
            } else {
                followingText.setTextColor(getResources().getColor(R.color.text_gray_a8));
                followingNumber.setTextColor(getResources().getColor(R.color.text_black));
            }

            if (followBean.getFollowers() == 0) {
                followerNumber.setTextColor(getResources().getColor(R.color.grey_cccc));
                followerText.setTextColor(getResources().getColor(R.color.grey_cccc));
            } else {
                followerText.setTextColor(getResources().getColor(R.color.text_gray_a8));
                followerNumber.setTextColor(getResources().getColor(R.color.text_black));
            }
        } else {
            if (followBean.getFollowings() == 0) {
                followingNumber.setTextColor(getResources().getColor(R.color.follow_disable_dark));
                followingText.setTextColor(getResources().getColor(R.color.follow_disable_dark));
            } else {
                followingNumber.setTextColor(getResources().getColor(R.color.text_white));
                followingText.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }

            if (followBean.getFollowers() == 0) {
                followerNumber.setTextColor(getResources().getColor(R.color.follow_disable_dark));
                followerText.setTextColor(getResources().getColor(R.color.follow_disable_dark));
            } else {
                followerNumber.setTextColor(getResources().getColor(R.color.text_white));
                followerText.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }
        }

        followerNumber.setText(followBean.getFollowers() + "");
        followingNumber.setText(followBean.getFollowings() + "");

        followerArea.setEnabled(followBean.getFollowers() == 0 ? false : true);
        followingArea.setEnabled(followBean.getFollowings() == 0 ? false : true);

        if (ThemeSettings.isFollowDisabled(profilesActivity)) {
            followButton.setVisibility(View.GONE);
            followerArea.setVisibility(View.GONE);
            followingArea.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Own profile: no follow or message button, plus the operator badge, which becomes a camera
     * when avatar upload is supported. Without upload support the header layout loses its click
     * listener. The status icon shows VIP first, then the isTapatalkUser logo, then nothing.
     */
    private void showLoggedInHeader() {
        followButton.setVisibility(View.GONE);
        messageButton.setVisibility(View.GONE);

        operatorHead.setVisibility(View.VISIBLE);

        if (currentForumStatus.isSupportUploadAvatar()) {
            operatorHead.setVisibility(View.VISIBLE);
            operatorHead.setImageResource(R.drawable.camera);
        } else {
            userHeadLayout.setOnClickListener(null);
        }

        if (isVip) {
            userStatusIcon.setVisibility(View.VISIBLE);
            userStatusIcon.setImageResource(R.drawable.ic_vip);
        } else {
            if (isTapatalkUser) {
                userStatusIcon.setVisibility(View.VISIBLE);
                userStatusIcon.setImageResource(R.drawable.profile_logo);
            } else {
                userStatusIcon.setVisibility(View.GONE);
            }
        }

        // Role 1 shows the moderator logo and role 2 the admin logo. Any other role leaves both as
        // they were; neither is hidden here.
        ProfileUser p = userInfo.getUser();
        if (p != null) {
            switch (p.getRole()) {
                case 1:
                    moderatorLogo.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    adminLogo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Header for another member's profile. In guest mode the message button gets the disabled
     * background. Otherwise VIP and isTapatalkUser members get their status icon and the message
     * button through setPmVisibility(true). For a plain forum member, the message button is
     * updated through setPmVisibility(false) only when the viewer is logged in.
     */
    private void showGuestHeader() {
        if (isGuestMode) {
            followButton.setVisibility(View.GONE);
            userStatusIcon.setVisibility(View.GONE);
            StringUtil.applyBackground(messageButton, ThemeUtil.getDisabledBackground(profilesActivity));
        } else {
            if (isVip) {
                userStatusIcon.setVisibility(View.VISIBLE);
                userStatusIcon.setImageResource(R.drawable.ic_vip);

                messageButton.setVisibility(View.VISIBLE);
                setPmVisibility(messageButton, true);
            } else {
                if (isTapatalkUser) {
                    userStatusIcon.setVisibility(View.VISIBLE);
                    userStatusIcon.setImageResource(R.drawable.profile_logo);
                    messageButton.setVisibility(View.VISIBLE);
                    setPmVisibility(messageButton, true);
                } else {
                    userStatusIcon.setVisibility(View.GONE);
                    if (currentForumStatus.isLogin()) {
                        setPmVisibility(messageButton, false);
                    }
                }
            }
        }

        ProfileUser p = userInfo.getUser();
        if (p != null) {
            switch (p.getRole()) {
                case 1:
                    moderatorLogo.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    adminLogo.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // The follow button ends up hidden for guests and for a blocked or admin member who
        // isTapatalkUser, and visible otherwise. The follow-disabled setting at the end overrides
        // both.
        if (isGuestMode) {
            followButton.setVisibility(View.GONE);
        } else {
            if ((isBlocked || isAdmin) && isTapatalkUser) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
        }

        if ((isBlocked || isAdmin) && isTapatalkUser) {
            followButton.setVisibility(View.GONE);
        } else {
            if (isGuestMode) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
        }
        userHeadLayout.setOnClickListener(null);
        updateFollowIcon();
        if (ThemeSettings.isFollowDisabled(profilesActivity)) {
            followButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called once the follow state is known: shows the follow button, except to guests, with the
     * icon of that state.
     */
    final void setFollowButton(boolean show) {
        followButton.setVisibility(show && !isGuestMode ? View.VISIBLE : View.GONE);
        updateFollowIcon();
    }

    /**
     * Called once the follow state is known: the message button follows setPmVisibility.
     */
    final void setChatIcon(boolean show) {
        // setPmVisibility still shows the button whenever the forum has PM enabled, so passing
        // false hides it only on forums without PM.
        setPmVisibility(messageButton, show && (isVip || isTapatalkUser));
    }

    private void updateFollowIcon() {
        if (isFollowing) {
            followButton.setImageResource(R.drawable.profile_following);
        } else {
            followButton.setImageResource(R.drawable.profile_unfollow);
        }
    }

    /**
     * With PM enabled on the forum, the button is visible no matter what. Otherwise it appears
     * only for a VIP or isTapatalkUser member who is not blocked and when showPmOptions is set.
     * For example, PM off, a VIP member, not blocked and showPmOptions false gives a hidden
     * button.
     */
    private void setPmVisibility(RelativeLayout button, boolean vipOrTapatalkUser) {
        if (currentForumStatus.isPmEnable()) {
            button.setVisibility(View.VISIBLE);
        } else if (vipOrTapatalkUser && !isBlocked) {
            if (showPmOptions) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the string ids to ints, leaving 0 for an empty or blank id. A blank forum id falls
     * back to the current status's forum id. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException. The item count is sent only for the AUID follow list types. The
     * screen returns with request code 100.
     */
    private void openFollowList(FollowListType type, String authorUserId, String fid, String userId){
        Intent it = new Intent();
        int auId = 0;
        int forumId = 0;
        int taUserId = 0;
        int forumUserId = 0;
        if(authorUserId !=null && authorUserId.trim().length()>0){
            auId = Integer.parseInt(authorUserId);
        }
        if(fid !=null && fid.trim().length()>0){
            forumId = Integer.parseInt(fid);
        } else {
            forumId = StringUtil.parseId(currentForumStatus.getForumId());
        }

        if(userId !=null && userId.trim().length()>0){
            taUserId = Integer.parseInt(userId);
        }

        if(currentForumStatus.getUserId()!=null && currentForumStatus.getUserId().length() >0){
            forumUserId = StringUtil.parseId(currentForumStatus.getUserId());
        }
        it.setClass(profilesActivity, FollowListActivity.class);
        it.putExtra("follow_list_type", type);
        it.putExtra("follow_list_auid", auId);
        it.putExtra("follow_list_uid", taUserId);
        it.putExtra("follow_list_fid", forumId);
        it.putExtra("self_forum_user_id", forumUserId);
        it.putExtra("tag_boolean_istapatalk", isTapatalkUser);
        it.putExtra("self_forum_username", currentForumStatus.getCurrentUserName());
        if(type ==FollowListType.AUID_PROFILE_FOLLOWING){
            it.putExtra("follow_list_item_count",followBean.getFollowings());

        }else if(type == FollowListType.AUID_PROFILE_FOLLOWERS){
            it.putExtra("follow_list_item_count",followBean.getFollowers());
        }
        profilesActivity.startActivityForResult(it, 100);

    }

    /**
     * Does nothing until followBean is known. Whichever branch is taken, the result is the same: a
     * conversation when the forum supports it, otherwise a PM when PM is enabled, otherwise
     * nothing.
     */
    private void openChat() {
        if (followBean == null) {
            return;
        }

        boolean isSupportChat = ((!StringUtil.isEmpty(userId) && !StringUtil
                .isEmpty(followBean.getTarget_au_id())
                && !"0".equals(followBean.getTarget_au_id())
                && ChatManager.getInstance().getNetworkAdapter() != null));
        PreferenceManager
                .getDefaultSharedPreferences(profilesActivity).getBoolean("chat_profile_enabled", true);
        if (isTapatalkUser && (isAdmin || isBlocked || !showPmOptions)) {
            if (currentForumStatus.isSupportConversation()) {
                showChatOptions(2);
            } else if (currentForumStatus.isPmEnable()) {
                showChatOptions(3);
            }
        } else {
            if (isSupportChat) {
                StringUtil.isTapatalkGuest();
            }

            if (currentForumStatus.isSupportConversation()) {
                showChatOptions(2);
            } else if (currentForumStatus.isPmEnable()) {
                showChatOptions(3);
            }
        }
    }

    /**
     * Prefers the name passed in the arguments. When that is empty, profileLoader must already
     * hold userData.
     */
    private String getDisplayName() {
        return !StringUtil.isEmpty(displayName) ? displayName : profileLoader.userData.getDisplayName();
    }

    /**
     * Shows displayName as a plain title and turns off any custom action bar view.
     */
    private void updateActionBar() {
        if (profilesActivity != null) {
            actionBar = profilesActivity.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(displayName);
        }
    }

    /**
     * Uses the forum's avatar limits to pick a path. If the height or width limit is missing (for
     * example, height 200 and width 0), the upload task is given the JPEG size limit and handed to
     * the header's avatar holder, and the list is redrawn. With both limits set, the one
     * AvatarUploader is reused and uploads with the height, width and size limits, reporting back
     * to this fragment as listener.
     */
    private void prepareAvatarUpload() {
        if (currentForumStatus == null) {
            return;
        }

        avatarUploadTask = new AvatarUploadTask(profilesActivity, avatarUri);
        if (currentForumStatus != null) {
            maxAvatarSize = currentForumStatus.tapatalkForum.getMax_avatar_size();
            maxAvatarHeight = currentForumStatus.tapatalkForum
                    .getMax_avatar_height();
            maxAvatarWidth = currentForumStatus.tapatalkForum
                    .getMax_avatar_width();
        }
        if (maxAvatarHeight == 0 || maxAvatarWidth == 0) {
            avatarUploadTask.setMaxJpgSize(currentForumStatus.getMaxJpgSize());
            if (profileAdapter != null && profileAdapter.headerHolder != null
                    && profileAdapter.headerHolder.avatarHolder != null) {
                profileAdapter.headerHolder.avatarHolder.setUploadTask(avatarUploadTask);

                profileAdapter.notifyDataSetChanged();
            }
        } else {
            if (avatarHelper == null) {
                avatarHelper = new AvatarUploader(profilesActivity,
                        currentForumStatus);
            }
            avatarHelper.setListener(this);
            avatarHelper.upload(avatarUri, maxAvatarHeight,
                    maxAvatarWidth, maxAvatarSize);
        }
    }

    /**
     * First reset step: the user name field is filled from the forum account and made read-only,
     * and the tip names the registration email. resetName and resetDisplayName both take the
     * session user name, and resetAuid takes its auid. ResetPasswordClickListener receives the
     * name field.
     */
    public final void showResetPasswordDialog() {
        if (currentForumStatus == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(profilesActivity);
        LinearLayout resetPassWord = (LinearLayout) profilesActivity
                .getLayoutInflater().inflate(R.layout.joindialongresetpass,
                        null);
        TextView titleText = (TextView) resetPassWord
                .findViewById(R.id.titletext);
        EditText userName = (EditText) resetPassWord
                .findViewById(R.id.usernameedit);
        userName.setText(currentForumStatus.tapatalkForum.getUserNameOrDisplayName());
        userName.setFocusable(false);
        TextView bottomText = (TextView) resetPassWord
                .findViewById(R.id.botomtext);
        titleText.setText(profilesActivity
                .getString(R.string.joinforum_resetpassworddialog_title));

        bottomText
                .setText(String
                        .format(profilesActivity
                                        .getString(R.string.joinforum_resetpassworddialog_tips),
                                currentForumStatus.getRegisterEmail()));
        PrefsUtil.getPrefs(profilesActivity);
        if (currentForumStatus != null) {
            resetName = accountManager.getUsername();
            resetDisplayName = accountManager.getUsername();
            resetAuid = accountManager.getAuid();
        }

        builder.setView(resetPassWord);
        builder.setPositiveButton(profilesActivity.getString(R.string.loginerrordialog_yes),
                new ResetPasswordClickListener(this, userName));
        builder.setNegativeButton(profilesActivity.getResources().getString(
                        R.string.joinforum_resetpassworddialog_cancel),
                new ResetPasswordCancelListener(this));
        builder.create().show();
    }

    /**
     * Second reset step, with no cancel button. The input field gets focus for the code, and
     * ResetPasswordStep2ClickListener receives it.
     */
    void showResetPasswordStep2Dialog() {
        if (currentForumStatus != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(profilesActivity);
            LinearLayout resetPassWord = (LinearLayout) profilesActivity
                    .getLayoutInflater().inflate(R.layout.joindialongresetpass1, null);
            TextView titleText = (TextView) resetPassWord.findViewById(R.id.titletext);
            EditText userName = (EditText) resetPassWord.findViewById(R.id.usernameedit);
            userName.requestFocus();
            // Text with the visible-password variation, so the typed code stays readable.
            userName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            TextView bottomText = (TextView) resetPassWord.findViewById(R.id.botomtext);
            titleText.setText(profilesActivity.getString(R.string.joinforum_resetpassworddialog_title));
            bottomText.setText(profilesActivity.getString(R.string.joinforum_text_resetpassstep2_bottomtext));
            builder.setView(resetPassWord);
            builder.setPositiveButton(profilesActivity.getString(R.string.loginerrordialog_yes),
                    new ResetPasswordStep2ClickListener(this, userName));
            builder.create().show();
        }
    }

    /**
     * Builds a minimal member from the arguments alone: displayName, userId and userIcon.
     */
    ProfileUser buildProfileUser() {
        ProfileUser user = new ProfileUser();
        user.setUsername(displayName);
        user.setUserId(userId);
        user.setIconUrl(userIcon);
        return user;
    }

    /**
     * Hides the spinner and shows the loaded info. profileAdapter must exist, and setupAdapter
     * creates it only once followBean is known.
     */
    void showUserInfo() {
        progressView.setVisibility(View.GONE);
        profileAdapter.setUserInfo(userInfo);
        profileAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches this member's topics by name and id. ProfileTopicsCallback receives them.
     */
    void loadUserTopics() {
        new UserRequestHandler(profilesActivity, currentForumStatus).fetchUserTopics(displayName, userId,
                new ProfileTopicsCallback(profilesActivity, this));
    }

    /**
     * Shows the follow tip while the "isFollow" flag in the "follow_dialog" preferences is still
     * false, follow is enabled in settings, and the viewer is not a guest. The only button is the
     * got-it button, handled by FollowTipDismissListener.
     */
    void showFollowTipDialog() {
        if (!ThemeSettings.isFollowDisabled(profilesActivity)
                && !profilesActivity.getSharedPreferences("follow_dialog", Context.MODE_PRIVATE).getBoolean("isFollow", false)
                && !isGuestMode && profilesActivity != null && isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(profilesActivity);
            builder.setTitle(profilesActivity.getString(R.string.profiles_follow_dialog_title));
            builder.setMessage(getString(R.string.profiles_follow_dialog_message));
            builder.setNegativeButton(getString(R.string.profiles_follow_dialog_got_it),
                    new FollowTipDismissListener(this));
            builder.create().show();
        }
    }

    /**
     * For non-guests, the forum card appears only when followChecker has no record of this forum,
     * and the same lookup sets hasFollowRecord. For a deleted or unpublished forum the follow
     * button shows an offline icon and gets no click listener.
     */
    void showForumHeader() {
        if (!isGuestMode) {
            if (followChecker.getForum(profilesActivity, currentForumStatus.getForumId()) == null) {
                hasFollowRecord = false;
                forumContent.setVisibility(View.VISIBLE);
                forumName.setText(currentForumStatus.tapatalkForum.getName());
                forumUrl.setText(currentForumStatus.tapatalkForum.getDescription());
                ImageLoaderUtil.loadImage(profilesActivity, currentForumStatus.tapatalkForum.getIconUrl(), forumIcon,
                        ThemeUtil.getDrawableId(profilesActivity, R.drawable.forum_defaulticon,
                                R.drawable.forum_defaulticon_dark));
                if (!currentForumStatus.tapatalkForum.isDeleted() && !currentForumStatus.tapatalkForum.isUnpublished()) {
                    ForumFeedLauncher launcher = new ForumFeedLauncher(profilesActivity, false);
                    followForumButton.setOnClickListener(
                            launcher.createFollowClickListener(currentForumStatus.tapatalkForum, followForumButton));
                } else if (ThemeSettings.isLightTheme(profilesActivity)) {
                    followForumButton.setImageResource(R.drawable.offline);
                } else {
                    followForumButton.setImageResource(R.drawable.offline_dark);
                }
            } else {
                hasFollowRecord = true;
                forumContent.setVisibility(View.GONE);
            }
        } else {
            refreshHeader();
        }
        refreshHeader();
        // The list is visible in every case. The sign-in block shows only when the viewer is
        // neither logged in nor allowed to chat as a guest.
        if (currentForumStatus.isLogin()) {
            listView.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
        } else if (canChatAsGuest) {
            notLoginLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs followBean. A new adapter replaces the old one on every call, while the header is
     * added only when the list has none, so repeated calls never stack headers.
     */
    void setupAdapter() {
        if (followBean != null) {
            profileAdapter = new ProfileAdapter(profilesActivity, displayName, userId, currentForumStatus);
            profileAdapter.setUserInfo(userInfo);
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
            listView.setAdapter(profileAdapter);
        }
    }

    /**
     * Header for a viewer who is not logged in, built from the arguments. The description ends
     * with a clickable sign-in span handled by SignInClickSpan. The link movement method is what
     * lets a ClickableSpan in a TextView receive taps. userInfo must be non-null, because getUser
     * is called on it without a check near the end.
     */
    void showNotLoginHeader() {
        if (profilesActivity != null && isAdded()) {
            ImageLoaderUtil.loadImage(profilesActivity, userIcon, avatarView,
                    ThemeSettings.isLightTheme(profilesActivity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark);
            usernameView.setText(displayName);
            TtfTypeTextView description = descriptionView;
            String text = getString(R.string.profiles_notlogin_description_start) + " "
                    + displayName + " " + getString(R.string.profiles_notlogin_description_end);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(text);
            SpannableString signIn = new SpannableString(getString(R.string.sign_in));
            signIn.setSpan(new SignInClickSpan(this), 0, signIn.length(), 33);
            builder.append(signIn);
            description.setText(builder);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            headerDivider.setBackgroundResource(ThemeUtil.getDrawableId(profilesActivity, R.drawable.forum_item_diver,
                    R.drawable.forum_item_diver_dark));
            if (isFollowing) {
                followButton.setImageResource(R.drawable.profile_following);
            } else {
                followButton.setImageResource(R.drawable.profile_unfollow);
            }
            if (isVip) {
                messageButton.setVisibility(View.VISIBLE);
                userStatusIcon.setVisibility(View.VISIBLE);
                userStatusIcon.setImageResource(R.drawable.ic_vip);
            } else if (isTapatalkUser) {
                messageButton.setVisibility(View.VISIBLE);
                userStatusIcon.setVisibility(View.VISIBLE);
                userStatusIcon.setImageResource(R.drawable.profile_logo);
            } else {
                messageButton.setVisibility(View.GONE);
                userStatusIcon.setVisibility(View.GONE);
            }
            if (userInfo != null && userInfo.getUser() != null) {
                if (userInfo.getUser().getCurrentActivity() != null
                        && userInfo.getUser().getCurrentActivity().trim().length() != 0) {
                    userActivityView.setVisibility(View.VISIBLE);
                    userActivityView.setText(userInfo.getUser().getCurrentActivity());
                } else {
                    userActivityView.setVisibility(View.GONE);
                }
            } else {
                userActivityView.setVisibility(View.GONE);
            }
            ProfileUser p = userInfo.getUser();
            if (p != null) {
                switch (p.getRole()) {
                    case 1:
                        moderatorLogo.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        adminLogo.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sends the unfollow request and then updates the local follow state by the cross-forum id for
     * an isTapatalkUser member, or by the forum id and status otherwise.
     */
    private void unfollowUser() {
        if (currentForumStatus == null) {
            return;
        }

        UnfollowUserAction unUserAction = new UnfollowUserAction(profilesActivity);
        unUserAction.unfollow(currentForumStatus.getForumId(), userId, tapatalkUserId,
                new UnfollowUserCallBack(this));
        isFollowing = false;
        if (isTapatalkUser) {
            UserFollowState.onTapatalkUserUnfollowed(profilesActivity, StringUtil.parseId(tapatalkUserId), displayName);
        } else {
            UserFollowState.onForumUserUnfollowed(profilesActivity, currentForumStatus, StringUtil.parseId(userId), displayName);
        }
    }

    /**
     * A null, "0" or blank member id, for example " ", shows the invalid-user message and returns
     * false.
     */
    private boolean checkUserId() {
        if (userId == null || "0".equals(userId)
                || userId.trim().length() == 0) {
            ContactStarter.showInvalidUser(profilesActivity);
            return false;
        }
        return true;
    }

}
