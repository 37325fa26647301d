package com.syledor.tapatalkpro.follow;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class FollowListActivity$2
implements UserClickListener
{
	final FollowListActivity activity;

	FollowListActivity$2(FollowListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onUserItemClick(UserBean userBean, View view, int position)
	{
		onUserClick(userBean);
	}
	
	@Override
	public final void onUserClick(UserBean userBean)
	{
		// Rows with neither a forum uid nor an auid are not clickable.
		if ((userBean.getFuid() != 0) || (userBean.getAuid() != 0))
		{
			if ((activity.listType != FollowListType.LIKES_LIST) && (activity.listType != FollowListType.FORUM_PROFILE_FOLLOWERS) && (activity.listType != FollowListType.FORUM_PROFILE_FOLLOWING))
			{
				// In a grouped list a row with fid 0 is a Tapatalk account; otherwise the row's
				// own Tapatalk flag decides which profile is opened.
				boolean showAsUserClick = (activity.isGroup) ? userBean.getFid() == 0 : userBean.isTapaUser();
				if (showAsUserClick)
				{
					ProfileNavigator.openPublicProfile(activity, String.valueOf(userBean.getAuid()), userBean.getTTUserNameOrUserName(), "data_from_follow_list", 1);
				}
				else
				{
					ProfileNavigator.openForumProfile(activity, userBean, userBean.getFid(), 2);
				}
			}
			else
			{
				if (activity.listType == FollowListType.LIKES_LIST)
				{
					TapatalkTracker.init();
					TapatalkTracker.trackEvent("Discussion Liker/Thanker list View : AvatarUsername", "ListType", activity.listType == FollowListType.LIKES_LIST?"Like":"Thank", TapatalkTracker.TrackerType.ALL);
				}
				ProfileNavigator.openForumProfile(activity, userBean, userBean.getFid(), 2);
			}
		}
	}
	
	@Override
	public final void onFollowToggle(UserBean userBean, boolean shouldFollow)
	{
		// followerCount counts the follows made on this screen and followCount the unfollows, as the
		// profile that opened it reads them back (ForumProfileFragment, request 100). On a following
		// list the title count moves with them; itemCount is kept at 0 or above.
		boolean followingList = (activity.listType == FollowListType.FORUM_PROFILE_FOLLOWING) || (activity.listType == FollowListType.AUID_PROFILE_FOLLOWING);
		if (shouldFollow)
		{
			FollowListActivity.followUser(activity, userBean);
			activity.followerCount = (1 + activity.followerCount);
			if (followingList)
			{
				activity.itemCount = (1 + activity.itemCount);
				activity.updateTitle();
			}
		}
		else
		{
			FollowListActivity.unfollowUser(activity, userBean);
			activity.followCount = (1 + activity.followCount);
			if (followingList)
			{
				activity.itemCount = (-1 + activity.itemCount);
				if (activity.itemCount < 0)
					activity.itemCount = 0;
				activity.updateTitle();
			}
		}
	}
}
