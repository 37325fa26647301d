/*
 * Serves option strings to a list in a chat room dialog. Each row is the forummenuitem layout,
 * cast to a TextView and showing one option. The fragment supplies only the activity used to
 * inflate rows.
 */
package com.syledor.tapatalkpro.directory.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

import java.util.List;

/**
 * Draws the option rows of a chat room's dialog in the inbox.
 */
final class RoomOptionsAdapter extends BaseAdapter {
    private final InboxFragment fragment;
    private final List<String> options;

    RoomOptionsAdapter(InboxFragment fragment, List<String> options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public final int getCount() {
        return options.size();
    }

    @Override
    public final Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, since the options have no ids of their own.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused with only its text replaced. The cast needs the layout's root
        // to be a TextView.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(fragment.activity).inflate(R.layout.forummenuitem, parent, false);
        }
        view.setText(options.get(position));
        return view;
    }
}
