package com.syledor.tapatalkpro.follow;

import com.syledor.tapatalkpro.bean.UserAvatarHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

final class FollowListActivity$4
  implements FollowListCallback
{
	final FollowListActivity activity;
  	FollowListActivity$4(FollowListActivity activity)
  	{
  		this.activity = activity;
  	}
  	
  	@Override
  	public final void onListLoaded(ArrayList<UserBean> list)
  	{
  		// An empty page finishes loading, marks the end of the list and adds no rows.
  		FollowListActivity.onLoadFinished(activity, StringUtil.isEmpty(list));
  		boolean addAll = FollowListType.AUID_PROFILE_FOLLOWING.equals(activity.listType);
  		activity.followListAdapter.addUsers(list, addAll);
  		if (StringUtil.isEmpty(list))
  		{
  			FollowListActivity.markNoMoreData(activity, true);
  			// Avatars for the followers list are loaded only once the last page has arrived, using
  			// every user the adapter holds.
  			if (activity.listType == FollowListType.AUID_PROFILE_FOLLOWERS)
  				UserAvatarHelper.getInstance(activity).loadAvatars(activity.followListAdapter.getUserList());
  		}
  	}
}
