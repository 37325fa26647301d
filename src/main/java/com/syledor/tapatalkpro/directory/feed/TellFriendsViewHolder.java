/*
 * Caches the views of a tell-friends card. Only the close icon and the button are package-visible
 * for the code that binds actions. The icon, title and content are private, so this holder gives
 * outside code no way to change them.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

public final class TellFriendsViewHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    ImageView close;
    private TextView title;
    private TextView content;
    RelativeLayout button;
    public TellFriendsViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.feed_tell_friends_cardview_icon);
        close = (ImageView) itemView.findViewById(R.id.feed_tell_friends_cardview_close);
        title = (TextView) itemView.findViewById(R.id.feed_tell_friends_cardview_title);
        content = (TextView) itemView.findViewById(R.id.feed_tell_friends_cardview_content);
        button = (RelativeLayout) itemView.findViewById(R.id.feed_tell_friends_cardview_button);
    }
}
