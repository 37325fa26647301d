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
					ProfileNavigator.openUserCenterProfile(activity, String.valueOf(userBean.getAuid()), "data_from_follow_list", 1);
				}
				else
				{
					ProfileNavigator.openProfile(activity, userBean, userBean.getFid(), 2);
				}
			}
			else
			{
				if (activity.listType == FollowListType.LIKES_LIST)
				{
					TapatalkTracker.init();
					TapatalkTracker.trackEvent("Discussion Liker/Thanker list View : AvatarUsername", "ListType", activity.listType == FollowListType.LIKES_LIST?"Like":"Thank", TapatalkTracker.TrackerType.ALL);
				}
				ProfileNavigator.openProfile(activity, userBean, userBean.getFid(), 2);
			}
		}
	}
	
	@Override
	public final void onFollowToggle(UserBean userBean, boolean shouldFollow)
	{
		if (shouldFollow)
		{
			FollowListActivity.followUser(activity, userBean);
			if ((activity.listType != FollowListType.FORUM_PROFILE_FOLLOWING) && (activity.listType != FollowListType.AUID_PROFILE_FOLLOWING))
			{
				// Following someone from a followers list lowers followerCount, and unfollowing
				// raises it.
				if ((activity.listType == FollowListType.AUID_PROFILE_FOLLOWERS) || (activity.listType == FollowListType.FORUM_PROFILE_FOLLOWERS))
					activity.followerCount = (-1 + activity.followerCount);
			}
			else
			{
				// On a following list the counts move the other way from the title count;
				// itemCount is kept at 0 or above.
				activity.followCount = (1 + activity.followCount);
				activity.itemCount = (-1 + activity.itemCount);
				if (activity.itemCount < 0)
					activity.itemCount = 0;
				activity.updateTitle();
			}
		}
		else
		{
			FollowListActivity.unfollowUser(activity, userBean);
			if ((activity.listType != FollowListType.FORUM_PROFILE_FOLLOWING) && (activity.listType != FollowListType.AUID_PROFILE_FOLLOWING))
			{
				if ((activity.listType == FollowListType.AUID_PROFILE_FOLLOWERS) || (activity.listType == FollowListType.FORUM_PROFILE_FOLLOWERS))
					activity.followerCount = (1 + activity.followerCount);
			}
			else
			{
				// followCount never goes below 0.
				if (activity.followCount <= 0)
					FollowListActivity.resetFollowCount(activity, 0);
				else
					activity.followCount = (-1 + activity.followCount);
				activity.itemCount = (1 + activity.itemCount);
				activity.updateTitle();
			}
		}
	}

}
