package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Records a follow of a forum member who has no app account, by the forum account alone (forum id
 * and user id), so the follow is kept with the user's other follows.
 */
public final class FollowForumMemberAction {

    public static void sync(Activity activity, ForumStatus forumStatus, String userId, String userName) {
        new FollowUserAction(activity).follow(forumStatus.getForumId(), userId, "", userName,
                StringUtil.parseId(forumStatus.getUserId()), forumStatus.getCurrentUserName(), false, null);
    }
}
