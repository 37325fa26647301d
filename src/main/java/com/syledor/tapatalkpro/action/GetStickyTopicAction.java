package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

/**
 * Loads the sticky topics of a subforum (get_topic with mode "TOP").
 */
public final class GetStickyTopicAction extends GetAnnouncementAction {

    public GetStickyTopicAction(ForumStatus forumStatus, Activity activity) {
        super(forumStatus, activity);
    }

    @Override
    protected String mode() {
        return "TOP";
    }

    @Override
    protected void mark(Topic topic) {
        topic.setSticked(true);
    }
}
