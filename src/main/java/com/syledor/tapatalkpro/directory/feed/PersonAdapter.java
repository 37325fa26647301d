/*
 * Lists the users held by a UserRecommendHolder, one PersonViewHolder per entry. It reads
 * parent.users directly on every call, so its rows and the click listeners' position lookups index
 * the same list. Binding loads the avatar, fills the name and forum, and sets the badge and follow
 * icons from the user's flags.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.ImageLoaderUtil;

final class PersonAdapter extends RecyclerView.Adapter {
    final UserRecommendHolder parent;

    private PersonAdapter(UserRecommendHolder parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final int getItemCount() {
        return this.parent.users.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PersonViewHolder holder = (PersonViewHolder)viewHolder;
        // Entries are cast to UserBean, so the list must hold only UserBean objects.
        UserBean user = (UserBean)this.parent.users.get(position);
        // The placeholder id comes from the holder, which chose it by theme when it was created.
        ImageLoaderUtil.loadImage(TapatalkApp.getInstance().getApplicationContext(), user.getTapaAvatarUrl(), holder.avatar, holder.avatarPlaceholder);
        holder.username.setText(user.getTapaUsername());
        holder.forumName.setText(user.getForumName());
        // A VIP user gets vipIcon and never tapaUserIcon; for other users tapaUserIcon shows only
        // when isTapaUser is true.
        if(user.isVip()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.tapaUserIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
            if(user.isTapaUser()) {
                holder.tapaUserIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tapaUserIcon.setVisibility(View.GONE);
            }
        }

        // PersonFollowClickListener flips isFollowing and refreshes the list, so this picks the
        // icon for the new value.
        if(user.isFollowing()) {
            holder.follow.setImageResource(R.drawable.search_following);
        } else {
            holder.follow.setImageResource(R.drawable.search_follow);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return new PersonViewHolder(this.parent, LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext()).inflate(R.layout.layout_person_item, group, false));
    }

    /**
     * Delegates to the private constructor; the byte argument is not read.
     */
    PersonAdapter(UserRecommendHolder parent, byte unused) {
        this(parent);
    }
}
