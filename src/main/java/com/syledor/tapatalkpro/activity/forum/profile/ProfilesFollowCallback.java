/*
 * Receives the follow-status check for a profile and copies its result into the
 * ForumProfileFragment's fields. It then posts message 5 to the fragment's handler so the UI work
 * continues there. The activity and fragment are held weakly, so a reply that arrives after the
 * fragment is gone does nothing.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import com.syledor.tapatalkpro.action.callback.FollowStatusCallback;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;

final class ProfilesFollowCallback implements FollowStatusCallback {

    private WeakReference<ProfilesActivity> activityRef;
    private WeakReference<ForumProfileFragment> profileRef;

    public ProfilesFollowCallback(ProfilesActivity activity, ForumProfileFragment profile) {
        activityRef = new WeakReference<>(activity);
        profileRef = new WeakReference<>(profile);
    }

    @Override
    public final void onFollowStatusChecked(boolean success, ProfilesCheckFollowBean bean) {
        if (activityRef != null && activityRef.get() != null
                && profileRef != null && profileRef.get() == null) {
        }
        ForumProfileFragment profile;
        if ((profile = profileRef.get()) != null) {
            // A null bean is replaced by a default one, so the field copies below always have a
            // bean to read.
            if (bean != null) {
                profile.followBean = bean;
            } else {
                profile.followBean = new ProfilesCheckFollowBean(false, false,
                        "", "", "", "", 0, 0, "", "", "", "", false, false, false, false, true);
            }
            profile.isFollowing = profile.followBean.isIs_following();
            profile.isTapatalkUser = profile.followBean.isTid();
            profile.tapatalkUserId = profile.followBean.getTarget_au_id();
            profile.showPmOptions = profile.followBean.isCanChat();
            profile.isAdmin = profile.followBean.isBlocked();
            profile.setFollowButton(true);
            profile.setChatIcon(true);
            String vipStatus = profile.followBean.getVipStatus();
            // VIP means a non-empty status other than "0"; for example "2" counts, while "" and
            // "0" do not.
            profile.isVip = !StringUtil.isEmpty(vipStatus) && !"0".equals(vipStatus);
            // In ProfileHandler, message 5 hides the progress view, sets up menus and footers, and
            // starts the profile load.
            profile.handler.sendEmptyMessage(5);
        }
    }
}
