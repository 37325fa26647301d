/*
 * Feeds a chat room's members into a list view, mixing member rows and section title rows in one
 * list. getItemViewType types each item: a BUser gives a member row and anything else a title row,
 * read as a String. getView inflates or reuses the row through UserViewHolder or TitleViewHolder,
 * then fills name, badges, avatar and message count. The add_people, mod_people and remove_people
 * entries show an action icon instead of an avatar.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public final class UserListAdapter extends BaseAdapter {
    Context context;


    /**
     * Holds a mix of BUser entries and title strings; their order is the order of rows on screen.
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it appear on the next redraw.
     */
    public UserListAdapter(Context context, ArrayList<Object> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps only the list reference; observers are not notified, so rows change once
     * notifyDataSetChanged runs.
     */
    public final void setItems(ArrayList<Object> items){
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Type 0 is a member row and type 1 a title row. getView casts each item by this type, so a
     * non-BUser item must be a String or the cast fails.
     */
    @Override
    public final int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof BUser) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
   public final View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            UserViewHolder holder = null;
            BUser u = (BUser) getItem(position);
            // A list view hands back only views of the same type, so a non-null convertView here
            // already carries a UserViewHolder tag.
            if (convertView == null) {
                holder = new UserViewHolder(this);
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_info_useritem, null);
                holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avater_bg);
                holder.nameView = (TextView) convertView.findViewById(R.id.participatesUser);
                holder.adminLogo = (ImageView) convertView.findViewById(R.id.admin_logo);
                holder.vipLogo = (ImageView) convertView.findViewById(R.id.vip_logo);
                holder.messageCountView = (TextView) convertView.findViewById(R.id.msg_count);
                convertView.setTag(holder);

            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            // An empty name clears the text left from the recycled row.
            if (!StringUtil.isEmpty(u.getName())) {
                holder.nameView.setText(u.getName());
            } else {
                holder.nameView.setText("");
            }

            if (u.isVip()) {
                holder.vipLogo.setVisibility(View.VISIBLE);
            } else {
                holder.vipLogo.setVisibility(View.GONE);
            }


            // Role 0 or below hides the badge. Role 1 shows the moderator icon, and any other
            // positive role, such as 2, shows the admin icon.
            if (u.getRole() > 0) {
                holder.adminLogo.setVisibility(View.VISIBLE);
                if (u.getRole() == 1) {
                    holder.adminLogo.setImageResource(R.drawable.moderator_logo);
                } else {
                    holder.adminLogo.setImageResource(R.drawable.chat_admin_logo);
                }
            } else {
                holder.adminLogo.setVisibility(View.GONE);
            }


            // Placeholder entries stand for the add/remove member actions
            if ("add_people".equals(u.getEntityID()) || "mod_people".equals(u.getEntityID())) {
                holder.avatarView.setImageResource(ThemeUtil.getDrawableId(context, R.drawable.chat_add_people, R.drawable.chat_add_people_dark));
                holder.messageCountView.setVisibility(View.GONE);


            } else if ("remove_people".equals(u.getEntityID())) {
                holder.messageCountView.setVisibility(View.GONE);
                holder.avatarView.setImageResource(ThemeUtil.getDrawableId(context, R.drawable.chat_remove_people, R.drawable.chat_remove_people_dark));
                
            } else {
                // Both branches load the thumbnail with a theme-dependent default avatar; only a
                // nonzero count also sets the count text.
                if (u.getMessageCount() != 0) {
                    holder.messageCountView.setVisibility(View.VISIBLE);
                    holder.messageCountView.setText(context.getString(R.string.messages_count, u.getMessageCount()));
                    ImageLoaderUtil.loadImage(context, u.getPictureThumbnail(), holder.avatarView, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
                } else {
                    ImageLoaderUtil.loadImage(context, u.getPictureThumbnail(), holder.avatarView, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
                }

            }
            
            // Has the last word on count visibility for every member row, placeholder entries
            // included: zero hides the view and any other count shows it.
            if(u.getMessageCount()==0){
                holder.messageCountView.setVisibility(View.GONE);
            } else {
                holder.messageCountView.setVisibility(View.VISIBLE);
            }

        } else {
            TitleViewHolder holder = null;
            // The tag check also rejects a recycled view that holds some other holder, inflating a
            // fresh title layout instead.
            if (convertView == null || !(convertView.getTag() instanceof TitleViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_userlist_title, parent, false);
                holder = new TitleViewHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (TitleViewHolder) convertView.getTag();
            }
            // Title rows take their text straight from the String item at this position.
            String title = (String) holder.adapter.getItem(position);
            holder.titleView.setText(title);
        }
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1, so recycling keeps member
        // and title rows apart.
        return 2;
    }


}
