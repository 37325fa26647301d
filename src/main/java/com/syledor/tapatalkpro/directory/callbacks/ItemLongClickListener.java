/*
 * Holds the activity and fragment weakly and, for the two handled types, passes the group and
 * child positions to the fragment's unfollow dialog.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Long press on a subforum row (item type 0, or 4 for a right-to-left name) shows the unfollow
 * dialog.
 */
final class ItemLongClickListener implements OnChildLongClickListener {
	WeakReference<Activity> activityRef;
	WeakReference<ForumDirectoryFragment> fragmentRef;
	
	public ItemLongClickListener(Activity activity, ForumDirectoryFragment fragment) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.fragmentRef = new WeakReference<ForumDirectoryFragment>(fragment);
	}
	
	@Override
	public final boolean onChildLongClick(View view, int groupPosition, int childPosition, int itemType) {
		if (this.fragmentRef == null) return false;
		
		ForumDirectoryFragment fragment = this.fragmentRef.get();
		
		if (fragment == null) return false;
		
		switch (itemType) {
			case 0:
			case 4:
				fragment.showUnfollowDialog(view, groupPosition, childPosition);
				break;
			default:
				break;
		}
		
		// Returns false in every case, so the long click is reported as not consumed even when the
		// dialog opens.
		return false;
	}
}
