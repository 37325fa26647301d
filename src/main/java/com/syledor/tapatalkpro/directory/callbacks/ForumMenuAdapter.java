/*
 * Supplies the rows of the forum menu dialog by reading the label list held by
 * ForumMenuDialogFragment, so its count and positions match menuItems and the dialog's click index
 * maps back to the same label. Each row is a TextView reused through a view holder. The row shows
 * the label with an icon on its left, chosen by comparing that label with the fragment's menu
 * texts.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.util.ThemeUtil;

final class ForumMenuAdapter extends BaseAdapter {
	/**
	 * The dialog that owns the label list and the label texts; the adapter keeps no copy and reads
	 * menuItems on every call, so changes show on the next redraw.
	 */
	final ForumMenuDialogFragment fragment;

	ForumMenuAdapter(ForumMenuDialogFragment d) {
		this.fragment = d;
	}
	
	@Override
	public final int getCount() {
		return fragment.menuItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.menuItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MenuItemViewHolder viewHolder;
		
		if (convertView == null) {
			// The inflated layout root is cast to TextView below, so forummenuitem must have a
			// TextView as its root.
			view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.forummenuitem, parent, false);
			// binding to a view holder
			viewHolder = new MenuItemViewHolder(this, (TextView) view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			// A recycled row already carries its holder in its tag, set when the row was first
			// inflated.
			viewHolder = (MenuItemViewHolder) view.getTag();
		}
		
		viewHolder.textView.setText(viewHolder.adapter.fragment.menuItems.get(position));		
		// The gap between icon and label is 9 pixels.
		viewHolder.textView.setCompoundDrawablePadding(9);
		
		String s = viewHolder.adapter.fragment.menuItems.get(position);		
		int i = -1;

        // Labels are matched ignoring case against the dialog's texts, and each match picks
        // between a light and a dark drawable through ThemeUtil with the activity; for example,
        // the unfollow label gets bubble_unfollow or bubble_unfollow_dark.
        if (s.equalsIgnoreCase(viewHolder.adapter.fragment.makePrivateText)) {
        	i = ThemeUtil.getDrawableId(viewHolder.adapter.fragment.activity, R.drawable.ic_menu_private, R.drawable.ic_menu_private_dark);
        } else if (s.equalsIgnoreCase(viewHolder.adapter.fragment.makePublicText)) {
        	i = ThemeUtil.getDrawableId(viewHolder.adapter.fragment.activity, R.drawable.ic_menu_public, R.drawable.ic_menu_public_dark);
        } else if (s.equalsIgnoreCase(viewHolder.adapter.fragment.moveText)) {
        	i = ThemeUtil.getDrawableId(viewHolder.adapter.fragment.activity, R.drawable.ic_menu_move, R.drawable.ic_menu_move_dark);
        } else if (s.equalsIgnoreCase(viewHolder.adapter.fragment.unfollowText)) {
        	i = ThemeUtil.getDrawableId(viewHolder.adapter.fragment.activity, R.drawable.bubble_unfollow, R.drawable.bubble_unfollow_dark);
        } else if (s.equalsIgnoreCase(viewHolder.adapter.fragment.expandText)) {
        	i = ThemeUtil.getDrawableId(viewHolder.adapter.fragment.activity, R.drawable.ic_menu_expand, R.drawable.ic_menu_expand_dark);
        } else if (s.equalsIgnoreCase(viewHolder.adapter.fragment.collapseText)) {
        	i = ThemeUtil.getDrawableId(viewHolder.adapter.fragment.activity, R.drawable.ic_menu_collapse, R.drawable.ic_menu_collapse_dark);
        } else if (s.equalsIgnoreCase(viewHolder.adapter.fragment.feedSettingsText)) {
        	i = ThemeUtil.getDrawableId(viewHolder.adapter.fragment.activity, R.drawable.ic_menu_feed_settings, R.drawable.ic_menu_feed_settings_dark);
        } else if (s.equalsIgnoreCase(viewHolder.adapter.fragment.pushSettingsText)) {
        	i = ThemeUtil.getDrawableId(viewHolder.adapter.fragment.activity, R.drawable.ic_menu_notification, R.drawable.ic_menu_notification_dark);
        }

        // The icon goes on the left only; the zeros leave top, right and bottom without a
        // drawable.
        viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(i, 0, 0, 0);
		
		return view;
	}
}
