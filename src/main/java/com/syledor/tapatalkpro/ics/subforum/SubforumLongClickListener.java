/*
 * Handles a long press on the subforum list. It converts the list position into an adapter index,
 * stores it as the adapter's selectedPosition, and dispatches on the item's type: a Topic gets its
 * long-click dialog, and any other non-String item is treated as a Subforum and gets its
 * long-press dialog.
 */
package com.syledor.tapatalkpro.ics.subforum;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;

final class SubforumLongClickListener implements AdapterView.OnItemLongClickListener {
	private final SubforumFragment fragment;

	SubforumLongClickListener(SubforumFragment subforumFragment) {
		fragment = subforumFragment;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		boolean result = false;
		// Header rows are counted by the ListView but not by the adapter. For example, position 3
		// with one header gives adapter index 2.
		this.fragment.listAdapter.selectedPosition = position
				- this.fragment.listView.getHeaderViewsCount();
		// String items get no dialog, and result stays false so the press is not consumed.
		if (this.fragment.listAdapter
				.getItem(this.fragment.listAdapter.selectedPosition) instanceof String) {
		} else {
			// The topic is given this subforum before its dialog is built.
			if (this.fragment.listAdapter.getItem(this.fragment.listAdapter.selectedPosition) instanceof Topic) {
				((Topic) this.fragment.listAdapter
						.getItem(this.fragment.listAdapter.selectedPosition))
						.setSubforum(this.fragment.subforum);
				((Topic) this.fragment.listAdapter
						.getItem(this.fragment.listAdapter.selectedPosition))
						.getLongClickDialog(this.fragment.listAdapter,
								this.fragment.activity, this.fragment.forumStatus).show();
			} else {
				// Subforum dialogs open only for a logged-in user, yet the press is still consumed
				// when none is shown.
				if (this.fragment.forumStatus.isLogin()) {
					new ArrayList<Subforum>();
					Subforum subforum = (Subforum) this.fragment.listAdapter
							.getItem(this.fragment.listAdapter.selectedPosition);
					subforum.getLongPressDialog(this.fragment.activity, this.fragment.forumStatus,
							subforum, this.fragment.listAdapter, true);
				}
			}
			result = true;
		}
		return result;
	}
}
