/*
 * RecyclerView adapter for recommended people grouped under titles. setData flattens a map into
 * one item list in which each key string is a title row followed by that key's users, and it
 * starts with every user selected. A tap goes through PersonClickListener to toggleSelection,
 * which edits selectedUsers, swaps the follow icon at once and notifies the listener. Binding
 * reads the same list, so recycled rows stay correct. The item type comes from the object's class:
 * UserBean is type 0, anything else is a title.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    FollowChangeListener listener;
    /**
     * A mixed list of String titles and UserBean users, in display order.
     */
    ArrayList<Object> items;
    /**
     * Users to follow; getSelectedUsers returns this same list object.
     */
    ArrayList<UserBean> selectedUsers;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Total number of users passed to setData, used by isAllSelected.
     */
    private int userCount = 0;

    public PeopleAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<>();
        this.selectedUsers = new ArrayList<>();
    }

    public final void setListener(FollowChangeListener listener) {
        this.listener = listener;
    }

    public final void setData(HashMap<String, ArrayList<UserBean>> data) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.selectedUsers.clear();
        this.userCount = 0;
        if (data != null) {
            // Group order follows the map's key order, which a LinkedHashMap keeps as inserted.
            // For example, {A:[u1,u2], B:[u3]} gives the items A, u1, u2, B, u3 and a userCount of
            // 3.
            Iterator<String> i$ = data.keySet().iterator();
            while (i$.hasNext()) {
                String key = i$.next();
                this.items.add(key);
                ArrayList<UserBean> list = data.get(key);
                this.items.addAll(list);
                // selectedUsers and userCount are reset above, so calling setData again
                // counts each user once.
                this.selectedUsers.addAll(list);
                this.userCount += list.size();
            }
        }
        notifyDataSetChanged();
    }

    void toggleSelection(int position, PersonViewHolder viewHolder) {
        // Title rows are ignored; only a UserBean toggles.
        Object object = this.items.get(position);
        if (object instanceof UserBean) {
            UserBean userBean = (UserBean) object;
            if (this.selectedUsers.contains(userBean)) {
                this.selectedUsers.remove(userBean);
                viewHolder.followIcon.setImageResource(R.drawable.search_follow);
            } else {
                this.selectedUsers.add(userBean);
                viewHolder.followIcon.setImageResource(R.drawable.search_following);
            }
            if (this.listener != null) {
                this.listener.onSelectionChanged();
            }
        }
    }

    /**
     * Deselects everyone and redraws; after this, isAllSelected is true only when there are no
     * users.
     */
    public final void clearSelection() {
        this.selectedUsers.clear();
        notifyDataSetChanged();
    }

    /**
     * Compares counts only; for example, 3 selected out of a userCount of 3 gives true.
     */
    public final boolean isAllSelected() {
        return this.selectedUsers.size() == this.userCount;
    }

    /**
     * Reselects every user in item order and redraws all rows; the listener is not told.
     */
    public final void selectAllUsers() {
        this.selectedUsers.clear();
        try {
            Iterator<Object> i$ = this.items.iterator();
            while (i$.hasNext()) {
                Object object = i$.next();
                if (object instanceof UserBean) {
                    this.selectedUsers.add((UserBean) object);
                }
            }
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    public final ArrayList<UserBean> getSelectedUsers() {
        return this.selectedUsers;
    }

    @Override
    public final int getItemViewType(int position) {
        // The type is decided by instanceof, so onBindViewHolder casts every non-user item to
        // String.
        return this.items.get(position) instanceof UserBean ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new PersonViewHolder(this.inflater.inflate(R.layout.layout_person_item, parent, false), this);
        }
        return new TitleViewHolder(this.inflater.inflate(R.layout.people_online_title, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            UserBean user = (UserBean) this.items.get(position);
            PersonViewHolder viewHolder = (PersonViewHolder) holder;
            // The first avatar URL wins; the forum avatar is used only when that one is empty.
            String avatar_url = StringUtil.isEmpty(user.getTapaAvatarUrl()) ? user.getForumAvatarUrl() : user.getTapaAvatarUrl();
            ImageLoaderUtil.loadImage(this.context, avatar_url, viewHolder.avatarView, R.drawable.default_avatar);
            viewHolder.usernameView.setText(user.getTTUserNameOrUserName());
            viewHolder.forumNameView.setText(user.getForumName());
            if (this.selectedUsers.contains(user)) {
                viewHolder.followIcon.setImageResource(R.drawable.search_following);
            } else {
                viewHolder.followIcon.setImageResource(R.drawable.search_follow);
            }
        } else {
            String title = (String) this.items.get(position);
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            // The top divider shows only on the first row.
            viewHolder.dividerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.titleText.setText(title);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
