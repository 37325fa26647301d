/*
 * Feeds a RecyclerView with one flat list of ListItem rows, each tagged as either a section title
 * or a user. setUsers and addUsers fill a plain user list, and setSections fills a grouped one.
 * The type stored with each item picks the holder in onCreateViewHolder and the binding in
 * onBindViewHolder. Follow state lives in the UserBean objects themselves: a follow-button tap
 * only reports the wanted state to the UserClickListener, and the rows change once the owner calls
 * onFollowed or onUnfollowed.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ListItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * The rows of a FollowListActivity: users (avatar, name, forum, follow button), and section titles in
 * a grouped list.
 */
public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types returned by getItemViewType; a section row's value is its title String, and a user
     * row's value is a UserBean.
     */
    static final int TYPE_SECTION = 0;
    static final int TYPE_USER = 1;

    private Activity activity;
    /**
     * All rows in display order; getItems returns this same list, not a copy.
     */
    private ArrayList<ListItem> items = new ArrayList<ListItem>();
    private ArrayList<Integer> ids = new ArrayList<Integer>();
    /**
     * The viewer's forum user id, used to hide the follow button on the viewer's own row. It stays
     * 0 until set, and 0 never matches a row.
     */
    private int selfForumUserId;
    private FollowListType listType;
    private UserClickListener userClickListener;

    public FollowListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSelfForumUserId(int selfForumUserId) {
        this.selfForumUserId = selfForumUserId;
    }

    public void setListType(FollowListType listType) {
        this.listType = listType;
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    /** Replaces the rows; allFollowed marks every user as followed (one's own following list). */
    public void setUsers(ArrayList<UserBean> users, boolean allFollowed) {
        items.clear();
        addUsers(users, allFollowed);
    }

    public void addUsers(ArrayList<UserBean> users, boolean allFollowed) {
        // A null list adds nothing but still refreshes the view.
        for (int i = 0; users != null && i < users.size(); i++) {
            if (allFollowed) {
                // This changes the caller's UserBean objects, not copies of them.
                users.get(i).setIsFollowing(true);
            }
            items.add(new ListItem(TYPE_USER, users.get(i)));
        }
        notifyDataSetChanged();
    }

    /** The forum id of each section, in section order. */
    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    public void setSections(SparseArray<String> titles, SparseArray<ArrayList<UserBean>> userLists) {
        items.clear();
        // SparseArray walks its keys in ascending order, so sections appear sorted by key. Each
        // key finds its users in userLists, and a key with no list gives a title with no users
        // under it.
        for (int i = 0; i < titles.size(); i++) {
            items.add(new ListItem(TYPE_SECTION, titles.valueAt(i)));
            ArrayList<UserBean> users = userLists.get(titles.keyAt(i));
            for (int j = 0; users != null && j < users.size(); j++) {
                items.add(new ListItem(TYPE_USER, users.get(j)));
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<ListItem> getItems() {
        return items;
    }

    public ArrayList<UserBean> getUserList() {
        // Collects the UserBean values and skips section titles. The beans are the same objects
        // that items holds, so changing one changes its row.
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        for (ListItem item : items) {
            if (item.getValue() instanceof UserBean) {
                users.add((UserBean) item.getValue());
            }
        }
        return users;
    }

    public void onFollowed(int auid) {
        setFollowing(auid, true);
    }

    public void onUnfollowed(int auid) {
        setFollowing(auid, false);
    }

    private void setFollowing(int auid, boolean following) {
        // Every row with this auid is updated, so a user listed in several sections changes
        // everywhere; then the whole list is redrawn.
        for (UserBean user : getUserList()) {
            if (user.getAuid() == auid) {
                user.setIsFollowing(following);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            // Sections use a bare TextView. RecyclerView.ViewHolder is abstract, hence the empty
            // anonymous subclass.
            return new RecyclerView.ViewHolder(new TextView(activity)) {
            };
        }
        return new UserHolder(LayoutInflater.from(activity).inflate(R.layout.follow_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object value = items.get(position).getValue();
        // Any holder other than a UserHolder is a section, and its value is the title string.
        if (!(holder instanceof UserHolder)) {
            ((TextView) holder.itemView).setText((String) value);
            return;
        }
        final UserBean user = (UserBean) value;
        UserHolder userHolder = (UserHolder) holder;
        userHolder.name.setText(user.getTTUserNameOrUserName());
        userHolder.forum.setText(user.getForumName());
        ImageLoaderUtil.loadImage(activity, user.getTapaAvatarUrl(), userHolder.avatar, R.drawable.default_avatar);
        // A row is the viewer's own when its app account id matches the session's, or when its
        // forum user id matches selfForumUserId. Zero ids never count, so a user with auid 0 and
        // fuid 0 is never treated as the viewer.
        boolean self = user.getAuid() != 0 && user.getAuid() == UserSession.getInstance().getAuid()
                || user.getFuid() != 0 && user.getFuid() == selfForumUserId;
        // When the host is a FollowListActivity, its hideFollow flag can hide every follow button.
        boolean hideFollow = self || activity instanceof FollowListActivity && ((FollowListActivity) activity).hideFollow;
        userHolder.follow.setVisibility(hideFollow ? View.GONE : View.VISIBLE);
        userHolder.follow.setImageResource(user.isFollowing() ? R.drawable.search_following : R.drawable.search_follow);
        userHolder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    // Asks for the opposite of the current state, so a followed user asks to be
                    // unfollowed. The icon changes only after onFollowed or onUnfollowed runs.
                    userClickListener.onFollowToggle(user, !user.isFollowing());
                }
            }
        });
        userHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    // Passes the position captured when the row was bound.
                    userClickListener.onUserItemClick(user, v, position);
                }
            }
        });
    }

    /**
     * Views of one user row from follow_list_item, looked up once by id.
     */
    static final class UserHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView forum;
        final ImageView follow;

        UserHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.follow_item_avatar);
            name = (TextView) view.findViewById(R.id.follow_item_name);
            forum = (TextView) view.findViewById(R.id.follow_item_forum);
            follow = (ImageView) view.findViewById(R.id.follow_item_follow);
        }
    }
}
