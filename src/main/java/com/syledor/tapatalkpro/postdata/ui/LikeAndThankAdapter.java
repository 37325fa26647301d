/*
 * Shows the users held in a list of maps as rows, each with a name and, where settings and network
 * type allow, an avatar. Each map is read by key: "username" gives the label and "userid" gives
 * the avatar, whose URL StringUtil.getAvatarUrl builds from the forum status. Row views are
 * recycled through a holder stored as the view tag, so each branch in getView must reset what the
 * row shows. The constructor casts the activity to ActionBarHost, which then serves as the Context
 * for inflation, theming and settings lookups.
 */
package com.syledor.tapatalkpro.postdata.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.adapter.subscription.BaseForumListAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.AvatarSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.NetworkUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

public final class LikeAndThankAdapter extends BaseForumListAdapter {
    /**
     * Kept by reference, so getCount and getView see any later change the caller makes to this
     * list.
     */
    private ArrayList<HashMap> items;
    private ForumStatus forumStatus;
    private ActionBarHost host;

    public LikeAndThankAdapter(Activity activity , ForumStatus forumStatus , ArrayList<HashMap> items) {
        super(activity);
        forumStatus.getUrl();
        // Throws ClassCastException unless the activity implements ActionBarHost.
        host = (ActionBarHost) activity;
        this.forumStatus = forumStatus;
        this.items = items;
    }

    @Override
    public final void onResponse(EngineResponse response) {

    }

    @Override
    public final void onLoadComplete() {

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
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public final View getView(int currentPosition, View convertView, ViewGroup parent) {
        ViewHolder holder;
		// A convertView is reused only when its tag is a ViewHolder. Otherwise a fresh row is
		// inflated, its divider and text style are themed once, and the holder is stored as the
		// tag.
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
			holder = new ViewHolder(this, (byte) 0);
            convertView = LayoutInflater.from(host).inflate(R.layout.likeandthank_layout, null);
            holder.userIcon = (RoundedImageView) convertView.findViewById(R.id.user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.divider = (ImageView) convertView.findViewById(R.id.divice);
            holder.divider.setBackgroundResource(ThemeUtil.getDrawableId(host, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
            ThemeUtil.applyTextStyle(host, holder.userName);
            convertView.setTag(holder);
        }
		// The name is set only when "username" is present and not empty. Otherwise the name
		// is cleared.
		if (items.get(currentPosition).get("username") != null && !"".equals(items.get(currentPosition).get("username"))) {
            MapReader reader = new MapReader(items.get(currentPosition));
            holder.userName.setText(reader.getString("username",""));
        } else {
            holder.userName.setText("");
        }
        // Avatar rules depend on the network type. Types 0 and 2 also need
        // AvatarSettings.isAvatarAllowed, type 1 checks only the show-avatar setting, and any
        // other value leaves the icon visibility as the recycled row had it.
        int networkType = NetworkUtil.getNetworkType(host);
        if (networkType == 0 || networkType == 2) {
			if (ThemeSettings.isShowAvatar(host) && AvatarSettings.isAvatarAllowed(host)
                    && items.get(currentPosition).get("userid") != null) {
                // userid is cast to String, so a map holding a non-String id throws
                // ClassCastException here.
                String userId = (String) items.get(currentPosition).get("userid");
                String icon = StringUtil.getAvatarUrl(forumStatus, userId);
                // The placeholder drawable passed to the loader follows the light or dark theme.
                int imageLoader = ThemeSettings.isLightTheme(host) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
                holder.userIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImage(host, icon,holder.userIcon, imageLoader);
            } else {
                holder.userIcon.setVisibility(View.GONE);
            }
        } else if (networkType == 1) {
			if (ThemeSettings.isShowAvatar(host)
                    && items.get(currentPosition).get("userid") != null) {
				String userId = (String) items.get(currentPosition).get("userid");
                String icon = StringUtil.getAvatarUrl(forumStatus, userId);
                int imageLoader = ThemeSettings.isLightTheme(host) ? R.drawable.default_avatar
                                : R.drawable.default_avatar_dark;
                holder.userIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImage(host, icon, holder.userIcon, imageLoader);
            } else {
                holder.userIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
