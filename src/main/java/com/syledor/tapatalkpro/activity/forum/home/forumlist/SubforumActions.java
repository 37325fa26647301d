package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

/**
 * Opens a subforum of a loaded forum in SubForumActivity.
 */
public final class SubforumActions {
    private Activity activity;
    private ForumStatus forumStatus;

    public SubforumActions(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public final void openSubforum(Subforum subforum) {
        ConversationManager.getInstance().setForumStatus(forumStatus);
        subforum.setTapatalkForumId(String.valueOf(forumStatus.getId()));
        Intent intent = new Intent(activity, SubForumActivity.class);
        intent.putExtra("subforum", subforum);
        intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        activity.startActivity(intent);
    }
}
