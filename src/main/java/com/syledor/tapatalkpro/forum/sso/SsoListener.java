/*
 * Receives SSO queue events: each finished forum, with a null ForumStatus after failures, and the
 * queue emptying.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface SsoListener {

    void onForumSsoDone(TapatalkForum tapatalkForum, @Nullable ForumStatus forumStatus);

    void onQueueEmpty();

}
