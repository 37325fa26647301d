/*
 * Follows a forum in several steps. It saves the forum as followed locally, records a tracking
 * event and sends the follow to the server in the background. When openForum is set, it opens the
 * forum right away. The setters return this so they can be chained after the constructor.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.directory.DirectoryAction;
import com.syledor.tapatalkpro.action.directory.ForumActionResultListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.follow.FollowChecker;

/**
 * Follows a forum from a card or a profile header: stores it as followed, adds it to the app
 * account on the server and, when asked, opens the forum afterwards.
 */
public class ForumFeedLauncher {
    private Activity activity;
    private boolean openForum;
    private boolean showMessage = true;
    /**
     * Label sent with the tracking event; it stays empty unless setSource is called.
     */
    private String source = "";

    public ForumFeedLauncher(Activity activity, boolean openForum) {
        this.activity = activity;
        this.openForum = openForum;
    }

    public ForumFeedLauncher setSource(String source) {
        this.source = source;
        return this;
    }

    public ForumFeedLauncher setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
        return this;
    }

    public void followForum(TapatalkForum forum) {
        // The forum's numeric id, turned into a string, serves as the tracking value.
        followForum(forum, String.valueOf(forum.getId()));
    }

    /**
     * The local save and the tracking happen before the server call, so they stand even if the
     * server fails.
     */
    public void followForum(final TapatalkForum forum, String forumId) {
        FollowChecker.saveFollowedForum(forum);
        TapatalkTracker.getInstance().trackEvent("Follow Forum", source, forumId);
        new DirectoryAction(activity).followForum(forum, new ForumActionResultListener() {
            @Override
            public void actionFinish(boolean success) {
                // The toast shows only when the server reports success and messages were not
                // turned off.
                if (success && showMessage) {
                    Toast.makeText(activity, activity.getString(R.string.following) + " " + forum.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The forum opens without waiting for the server's answer.
        if (openForum) {
            forum.openTapatalkForum(activity);
        }
    }

    /** Follows the forum on tap and hides the follow button. */
    public View.OnClickListener createFollowClickListener(final TapatalkForum forum, final View followButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the follow starts, so it can't be tapped a second
                // time.
                followButton.setVisibility(View.GONE);
                followForum(forum);
            }
        };
    }
}
