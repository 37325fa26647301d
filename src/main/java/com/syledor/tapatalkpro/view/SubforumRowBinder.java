package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Fills subforum rows: name, description and the icon for a web link, a followed subforum with
 * or without new posts, or a plain one.
 */
public class SubforumRowBinder {
    private final Activity activity;
    private boolean subscribed;

    public SubforumRowBinder(Activity activity) {
        this.activity = activity;
    }

    /** Whether the rows bound next are shown as followed, whatever the subforum says. */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void bindSubforum(SubforumViewHolder holder, ForumStatus forumStatus, Subforum subforum) {
        holder.name.setText(subforum.getName());
        if (StringUtil.isEmpty(subforum.getDescription())) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(subforum.getDescription());
        }
        if (!StringUtil.isEmpty(subforum.getUrl())) {
            holder.icon.setImageResource(R.drawable.web_subforum);
        } else if (subscribed || subforum.isSubscribe()) {
            holder.icon.setImageResource(subforum.isNewPost()
                    ? R.drawable.following_subforum_unread : R.drawable.following_subforum);
        } else {
            holder.icon.setImageResource(subforum.isNewPost() ? R.drawable.subforums_unread : R.drawable.subforums);
        }
    }
}
