/*
 * Opens the entry menu on a long press of a top-level row. It returns the fragment's answer as
 * whether the press was consumed, or false when the fragment is gone.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

final class ItemLongPressListener implements OnGroupLongClickListener {
	WeakReference<Activity> activityRef;
	WeakReference<ForumDirectoryFragment> fragmentRef;
	
	public ItemLongPressListener(Activity activity, ForumDirectoryFragment fragment) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.fragmentRef = new WeakReference<ForumDirectoryFragment>(fragment);
	}
	
	@Override
	public final boolean onGroupLongClick(View view, int position, int itemType) {
		if (this.fragmentRef == null) return false;
		
		ForumDirectoryFragment fragment = this.fragmentRef.get();
		
		if (fragment == null) return false;
		
		return fragment.showForumMenu(view, position, itemType);
	}
}
