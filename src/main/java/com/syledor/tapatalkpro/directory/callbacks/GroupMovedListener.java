/*
 * Both references are weak, so a move event that arrives after the fragment is gone is dropped
 * instead of keeping the fragment alive.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Reacts to a group being moved by saving the new order.
 */
final class GroupMovedListener implements OnGroupMovedListener {
	WeakReference<Activity> activityRef;
	WeakReference<ForumDirectoryFragment> fragmentRef;
	
	public GroupMovedListener(Activity activity, ForumDirectoryFragment fragment) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.fragmentRef = new WeakReference<ForumDirectoryFragment>(fragment);
	}

	@Override
	public final void onGroupMoved() {
		if (this.fragmentRef == null) return;
		
		ForumDirectoryFragment fragment = this.fragmentRef.get();
		
		if (fragment == null) return;
		
		// Called on every move event, so each reorder triggers its own save.
		fragment.saveFollowingOrder();
	}
}
