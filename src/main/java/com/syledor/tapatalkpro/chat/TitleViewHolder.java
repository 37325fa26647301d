/*
 * Holds the title text view of a section header row in the chat user list. On creation it paints
 * the header background light gray or black, depending on whether the adapter's context uses the
 * light theme.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;

final class TitleViewHolder {
    final UserListAdapter adapter;
    TextView titleView;
    TitleViewHolder(UserListAdapter userListAdapter, View v) {
        super();
        adapter = userListAdapter;
        titleView = (TextView) v.findViewById(R.id.userlist_title);
        LinearLayout titlelayout = (LinearLayout)v.findViewById(R.id.chat_detail_titl);
        if (ThemeSettings.isLightTheme(adapter.context)) {
            titlelayout.setBackgroundResource(R.color.gray_e8);
        } else {
            titlelayout.setBackgroundResource(R.color.all_black);
        }
    }
}
