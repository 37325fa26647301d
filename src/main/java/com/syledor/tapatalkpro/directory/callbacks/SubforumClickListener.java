/*
 * Holds the activity and fragment weakly and returns early unless both are still alive; the screen
 * is then launched from the fragment's own activity.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * Opens the subforum screen when a child row is tapped. Item types 0 and 4 (a right-to-left
 * name) are handled; other types do nothing.
 */
final class SubforumClickListener implements OnChildClickListener {
	WeakReference<Activity> activityRef;
	WeakReference<ForumDirectoryFragment> fragmentRef;

	public SubforumClickListener(Activity activity, ForumDirectoryFragment fragment) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.fragmentRef = new WeakReference<ForumDirectoryFragment>(fragment);
	}
	
	@Override
	public final void onChildClick(int groupPosition, int childPosition, int itemType) {
		// safeguard
		if (this.activityRef == null || this.fragmentRef == null || this.activityRef.get() == null)	return;
		
		ForumDirectoryFragment fragment = this.fragmentRef.get();
		
		if (fragment == null) return;
		
		switch (itemType) {
			case 0:
			case 4:
				// The group item is cast to TapatalkForum and the child to Subforum, so rows of
				// these types must hold those classes; the null check that follows covers only
				// missing entries.
				final TapatalkForum forum = (TapatalkForum) fragment.dataSource.getItemAt(groupPosition);
				Subforum subforum = (Subforum) fragment.dataSource.getChild(groupPosition, childPosition);
				
				if (forum == null || subforum == null) return;
				
				Intent oIntent = new Intent(fragment.getActivity(), SubForumActivity.class);
				oIntent.putExtra("subforum", subforum);
				oIntent.putExtra("tapatalkforum", forum);
				// The forum id is sent as its own extra besides the whole forum object.
				oIntent.putExtra("tapatalk_forum_id", forum.getId());
				fragment.getActivity().startActivity(oIntent);
				// Called after startActivity, on the same activity that launched the screen.
				StringUtil.applyOpenAnimation(fragment.getActivity());
				
				break;
			default:
				break;
		}
	}
}
