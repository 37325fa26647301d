/*
 * Flat list adapter for a profile page. rows holds the detail entries from the user-info bean
 * followed by the topics, and it is rebuilt from both sources whenever either one is set. getView
 * tells each row kind apart by its runtime type (the marker string, a HashMap with name and value,
 * or a Topic) and gives it text and a tap action. Setting the user info also copies the ban flags
 * from the bean's loader into headerHolder, which the page reads for its header. The avatar holder
 * hands an upload task to the fragments that listen for its result.
 */
package com.syledor.tapatalkpro.adapter.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ProfileLoader;
import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tools.avatar.AvatarUploadListener;
import com.syledor.tools.upload.AvatarUploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a forum user's profile: the link to the user's posts ("item_addpost"), the detail rows
 * (name and value), then the topics the user started. The header state (may the viewer ban the
 * user, is the user banned, the avatar being uploaded) is kept in headerHolder.
 */
public final class ProfileAdapter extends BaseAdapter {
    public HeaderHolder headerHolder;
    private Activity activity;
    private String displayName;
    private String userId;
    private ForumStatus forumStatus;
    private ProfileUserInfoBean userInfo;
    /**
     * This is a mixed list of row kinds; getView sets no text or tap action for any other type.
     */
    private ArrayList<Object> rows = new ArrayList<Object>();
    /**
     * Starts empty so that buildRows can add it before setTopics is ever called.
     */
    private List<Topic> topics = new ArrayList<Topic>();

    public final class HeaderHolder {
        public UserState userState = new UserState();
        public AvatarHolder avatarHolder = new AvatarHolder();
    }

    public static final class UserState {
        /**
         * These flags are set directly by ProfileAdapter.setUserInfo, and the page reads them
         * through the getters.
         */
        boolean canBan;
        boolean banned;

        public boolean canBan() {
            return canBan;
        }

        public boolean isBanned() {
            return banned;
        }

        public void setBanned(boolean banned) {
            this.banned = banned;
        }
    }

    /**
     * Runs the avatar upload started from the profile header; its reply goes to the profile page
     * (the AvatarUploadListener shown in the activity).
     */
    public final class AvatarHolder {
        public AvatarUploadTask uploadTask;

        /**
         * The task is started once for every attached fragment that implements
         * AvatarUploadListener; if there are none, it is only stored. activity must be a
         * FragmentActivity, or the cast fails.
         */
        public void setUploadTask(AvatarUploadTask uploadTask) {
            this.uploadTask = uploadTask;
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
                if (fragment instanceof AvatarUploadListener)
                    uploadTask.upload(forumStatus, (AvatarUploadListener) fragment);
        }
    }

    public ProfileAdapter(Activity activity, String displayName, String userId, ForumStatus forumStatus) {
        this.activity = activity;
        this.displayName = displayName;
        this.userId = userId;
        this.forumStatus = forumStatus;
        this.headerHolder = new HeaderHolder();
    }

    public final void setUserInfo(ProfileUserInfoBean userInfo) {
        this.userInfo = userInfo;
        // Without a loader, the ban flags keep their previous values, which are false at first.
        ProfileLoader loader = userInfo.getUserInfoAction();
        if (loader != null) {
            headerHolder.userState.canBan = loader.canBan;
            headerHolder.userState.banned = loader.isBanned;
        }
        // The rows are rebuilt but not redrawn here; the list shows them on its next
        // notifyDataSetChanged, for example the one in setTopics.
        buildRows();
    }

    public final void setTopics(List<Topic> topics) {
        this.topics = topics;
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        // The list is cleared and refilled from both sources each time, so setting either one
        // never duplicates rows. Example: 3 detail entries and 2 topics give 5 rows, with the
        // topics at positions 3 and 4.
        rows.clear();
        if (userInfo != null && userInfo.getData() != null)
            rows.addAll(userInfo.getData());
        rows.addAll(topics);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        final Object row = rows.get(position);
        // Removes any tap action left on a recycled view, so detail rows are not clickable.
        view.setOnClickListener(null);
        if ("item_addpost".equals(row)) {
            view.setText(R.string.profile_view_posts);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserPosts();
                }
            });
        } else if (row instanceof HashMap) {
            // These are raw HashMap lookups, so a missing key is printed as "null".
            view.setText(((HashMap) row).get("name") + ": " + ((HashMap) row).get("value"));
        } else if (row instanceof Topic) {
            view.setText(((Topic) row).getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Topic) row).openThreadActivity(activity, forumStatus);
                }
            });
        }
        return view;
    }

    /**
     * Searches the forum for the posts of this user.
     */
    final void openUserPosts() {
        // Only the user fields and SHOWPOSTS carry values; every other criterion is set to an
        // empty string.
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.KEYWORD = "";
        contrast.FORUMID = "";
        contrast.FORUMNAME = "";
        contrast.THREADID = "";
        contrast.USERID = userId;
        contrast.USERNAME = displayName;
        contrast.SHOWPOSTS = true;
        Intent intent = new Intent(activity, SearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contrast", contrast);
        // Passes the search screen the forum's id and marks the search as coming from a forum
        // profile.
        bundle.putInt("tapatalk_forum_id", forumStatus.getId());
        bundle.putString("data_from", "data_from_forum_profile");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
