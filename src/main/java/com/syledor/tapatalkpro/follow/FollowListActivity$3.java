package com.syledor.tapatalkpro.follow;

import android.util.SparseArray;

import com.syledor.tapatalkpro.action.UserListCallback;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

final class FollowListActivity$3
implements UserListCallback
{

	final FollowListActivity activity;

	FollowListActivity$3(FollowListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onUserListLoaded(SparseArray<String> mlist, SparseArray<ArrayList<UserBean>> userLists, ArrayList<Integer> countList)
	{
		// The empty view is shown when there are no section titles or no user lists.
		boolean shouldShowEmptyView = mlist.size() == 0 || userLists.size() == 0;
		FollowListActivity.onLoadFinished(activity, shouldShowEmptyView);
		// Ids are set before sections, so the adapter already has them when the sections are set.
		activity.followListAdapter.setIds(countList);
		activity.followListAdapter.setSections(mlist, userLists);
	}
}
