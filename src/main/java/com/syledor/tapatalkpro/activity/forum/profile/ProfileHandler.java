/*
 * Runs the profile screen's UI steps by msg.what against a ForumProfileFragment and its
 * ProfilesActivity. Both are held weakly, so pending messages are dropped once either is gone.
 * Code 1298 carries an upload reply; on success it is wrapped as an EngineResponse and re-parsed
 * by a ProfileLoader behind a progress dialog. The loaded user and stats are then stored, and
 * message 4 is sent to redraw the profile. Code 5 follows the follow-status check and code 3
 * reloads the user's topics. The forum is read from the static ForumProfileFragment.currentForumStatus,
 * which the 1298 and 5 branches require to be non-null.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ProfileLoadListener;
import com.syledor.tapatalkpro.action.ProfileLoader;
import com.syledor.tapatalkpro.bean.ProfileUser;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoaderUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ProfileHandler extends Handler {

    private WeakReference<ProfilesActivity> activityRef;
    private WeakReference<ForumProfileFragment> profileRef;

    public ProfileHandler(ProfilesActivity activity, ForumProfileFragment profile) {
        activityRef = new WeakReference<>(activity);
        profileRef = new WeakReference<>(profile);
    }

    @Override
    public final void handleMessage(Message msg) {
        ProfilesActivity activity;
        // Both references must still resolve; otherwise the message is ignored.
        if (activityRef != null && (activity = activityRef.get()) != null
                && profileRef != null && profileRef.get() != null) {
            ForumProfileFragment profile = profileRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1298: {
                        if (activity != null && ForumProfileFragment.currentForumStatus != null) {
                            // arg1 of 1 means success, with obj holding the server response; any
                            // other value shows the upload-failed toast with obj appended.
                            if (msg.arg1 == 1) {
                                EngineResponse engineResponse = new EngineResponse();
                                engineResponse.setResponse(msg.obj);
                                engineResponse.setSuccess(true);
                                // Without a profile adapter, a successful reply produces no
                                // further work.
                                if (profile.profileAdapter != null) {
                                    final ProgressDialog dialog = new ProgressDialog(activity);
                                    dialog.setMessage(activity.getResources().getString(R.string.processing));
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    String url = ForumProfileFragment.currentForumStatus.getUrl();
                                    ProfileLoader loader = new ProfileLoader(activity, profile.displayName, profile.userId, ForumProfileFragment.currentForumStatus, profile);
                                    // The listener may run later; it dismisses the dialog and
                                    // updates the profile captured here.
                                    loader.handleResponse(engineResponse, new ProfileLoadListener() {
                                                @Override
                                                public void onProfileLoaded(ProfileUser user,
                                                                            ArrayList resultData,
                                                                            boolean isNetworkError,
                                                                            String errorMessage) {
                                                    dialog.dismiss();
                                                    if (user != null) {
                                                        profile.userInfo.setUser(user);
                                                        profile.userIcon = user.getIconUrl();
                                                        // The new icon is pushed into the forum status, the
                                                        // saved forum and the avatar view only when the
                                                        // profile is the viewer's own; user ids are compared
                                                        // ignoring case.
                                                        if (profile.userId.equalsIgnoreCase(ForumProfileFragment.currentForumStatus.getUserId())) {
                                                            ForumProfileFragment.currentForumStatus.setAvatarUrl(profile.userIcon);
                                                            if (ForumProfileFragment.currentForumStatus.tapatalkForum != null) {
                                                                ForumProfileFragment.currentForumStatus.tapatalkForum.setUserIconUrl(profile.userIcon);
                                                                FollowChecker.saveFollowedForum(ForumProfileFragment.currentForumStatus.tapatalkForum);
                                                            }
                                                            ImageLoaderUtil.loadImage(activity, profile.userIcon, profile.avatarView, ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                                                        }
                                                    } else {
                                                        // A null user falls back to a stub built from the
                                                        // fragment's existing fields, so userInfo always
                                                        // gets a user.
                                                        ProfileUser tempUser = new ProfileUser();
                                                        tempUser.setDisplayName(profile.displayName);
                                                        tempUser.setUserId(profile.userId);
                                                        tempUser.setIconUrl(profile.userIcon);
                                                        profile.userInfo.setUser(tempUser);
                                                    }
                                                    if (resultData != null) {
                                                        // Logged-in viewers get "item_addpost" at index 0
                                                        // ahead of the stats; for example [a, b] becomes
                                                        // [item_addpost, a, b].
                                                        if (ForumProfileFragment.currentForumStatus.isLogin()) {
                                                            resultData.add(0, "item_addpost");
                                                        }
                                                        profile.userInfo.setData(resultData);
                                                    } else {
                                                        // Null data is stored as an empty list rather than
                                                        // null.
                                                        ArrayList<String> countList = new ArrayList();
                                                        profile.userInfo.setData(countList);
                                                    }
                                                    if (profile.profileLoader != null) {
                                                        profile.userInfo.setUserInfoAction(profile.profileLoader);
                                                    }
                                                    // Message 4 comes back through this handler to
                                                    // showUserInfo once the user and data are set.
                                                    Message message = new Message();
                                                    message.what = 4;
                                                    sendMessage(message);
                                                }
                                            }
                                    );
                                }
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.upload_failed) + " - " + msg.obj, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    }
                    case 3: {
                        profile.loadUserTopics();
                        break;
                    }
                    case 4: {
                        profile.showUserInfo();
                        break;
                    }
                    case 5: {
                        // The follow check has finished, so the progress view is hidden first.
                        profile.progressView.setVisibility(View.GONE);
                        if (profile.isTapatalkUser) {
                            // The block connection is queried only when the follow check marked
                            // isTapatalkUser.
                            profile.isBlocked = profile.queryBlockConnection();
                        }
                        if (ForumProfileFragment.currentForumStatus != null) {
                            // Push options are offered only for another real user: non-empty id,
                            // not "0", not the viewer, and not already followed, with the viewer's
                            // own id known.
                            if (!StringUtil.isEmpty(profile.userId)
                                    && !"0".equals(profile.userId)
                                    && !StringUtil.isEmpty(ForumProfileFragment.currentForumStatus.getUserId())
                                    && !profile.isFollowing
                                    && !ForumProfileFragment.currentForumStatus.getUserId().equals(profile.userId)) {
                                activity.invalidateOptionsMenu();
                            }
                            profile.setupAdapter();
                            // Every branch loads the profile. Logged-in viewers also refresh the
                            // options menu, and guests who cannot chat also get
                            // showNotLoginHeader right away.
                            if (ForumProfileFragment.currentForumStatus.isLogin()) {
                                activity.invalidateOptionsMenu();
                                profile.loadProfile();
                            } else {
                                if (profile.canChatAsGuest) {
                                    profile.loadProfile();
                                } else {
                                    profile.loadProfile();
                                    profile.showNotLoginHeader();
                                }
                            }
                            // isLoading is cleared only when a forum status exists.
                            profile.isLoading = false;
                        }
                        break;
                    }
                }
            }
        }
    }
}
