package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;

/**
 * Opens profiles: the app-account profile of a user (by au_id) or a user's profile in a forum.
 */
public class ProfileNavigator {

    private static Intent publicProfile(Context context, String auid, String from) {
        Intent intent = new Intent(context, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", auid);
        intent.putExtra("intent_data_from", from);
        return intent;
    }

    /** The app-account profile of the user. */
    public static void openProfile(Context context, String auid, String from) {
        Intent intent = publicProfile(context, auid, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app-account profile of the user, for a result. */
    public static void openPublicProfile(Activity activity, String auid, String from, int requestCode) {
        activity.startActivityForResult(publicProfile(activity, auid, from), requestCode);
    }

    /** The app-account profile of a listed user, with the name the screen shows as its title, for a result. */
    public static void openPublicProfile(Activity activity, String auid, String name, String from, int requestCode) {
        activity.startActivityForResult(publicProfile(activity, auid, from).putExtra("intent_data_targetname", name), requestCode);
    }

    private static Intent forumProfile(Activity activity, String userId, String username, String icon,
                                       String forumId) {
        Intent intent = new Intent(activity, ProfilesActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("iconusername", username);
        intent.putExtra("usericon", icon);
        intent.putExtra("tapatalk_forum_id", forumId);
        return intent;
    }

    /** The user's profile in the forum; {@code needConfig} loads the forum's config first. */
    public static void openForumProfile(Activity activity, UserInfo user, TapatalkForum forum, boolean needConfig) {
        Intent intent = forumProfile(activity, user.getUserId(), user.getUsername(), user.getAvatarUrl(),
                String.valueOf(forum.getId()));
        intent.putExtra("forum", forum);
        intent.putExtra("need_get_config", needConfig);
        activity.startActivity(intent);
    }

    /** The forum profile of a listed user, for a result. */
    public static void openForumProfile(Activity activity, UserBean user, int forumId, int requestCode) {
        Intent intent = forumProfile(activity, String.valueOf(user.getFuid()), user.getForumUsername(),
                user.getForumAvatarUrl(), String.valueOf(forumId));
        intent.putExtra("need_get_config", false);
        activity.startActivityForResult(intent, requestCode);
    }
}
