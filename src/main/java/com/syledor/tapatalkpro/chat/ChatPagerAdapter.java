/*
 * Backs a view pager with a list of fragments supplied by the caller; the page count and pages
 * come straight from that list, and titles depend only on the position.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gcspublishing.beerforum.R;

import java.util.List;

/**
 * Pages of a chat room: the messages, then the media grid when the room has one.
 */
final class ChatPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<Fragment> fragments;

    ChatPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        // The caller's list is kept as given, so its order sets the tab order, and getPageTitle
        // assumes the messages page is first.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the messages title; every other position, for example 1, gets the media
        // title.
        return context.getString(position == 0 ? R.string.chat_tab_messages : R.string.chat_tab_media);
    }
}
