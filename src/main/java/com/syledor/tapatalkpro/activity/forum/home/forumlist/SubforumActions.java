package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * Opens a subforum of a loaded forum.
 */
public final class SubforumActions {
    private Activity activity;
    private ForumStatus forumStatus;

    public SubforumActions(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * Inside the forum's SlidingMenuActivity the subforum's page is shown there; elsewhere
     * SubForumActivity opens.
     */
    public final void openSubforum(Subforum subforum) {
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).showSubforum(subforum);
            return;
        }
        ConversationManager.getInstance().setForumStatus(forumStatus);
        subforum.setTapatalkForumId(String.valueOf(forumStatus.getId()));
        Intent intent = new Intent(activity, SubForumActivity.class);
        intent.putExtra("subforum", subforum);
        intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        activity.startActivity(intent);
    }
}
