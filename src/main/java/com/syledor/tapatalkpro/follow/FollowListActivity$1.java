package com.syledor.tapatalkpro.follow;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

final class FollowListActivity$1 extends OnScrollListener {
	
	final FollowListActivity activity;
	
	FollowListActivity$1(FollowListActivity followListActivity)
	{
		activity = followListActivity;
	}
	
	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		super.onScrollStateChanged(recyclerView, newState);
	}
	
	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);
    
		// Index just past the last visible row; when it reaches the item count, the end of the
		// list is on screen.
		int lastVisible = activity.layoutManager.findFirstVisibleItemPosition() + activity.layoutManager.getChildCount();
		int itemCount = activity.layoutManager.getItemCount();
		// load the next page once the end of the list is visible
		if (lastVisible != 0 && lastVisible >= itemCount && !activity.loading && !activity.noMoreData)
		{
			FollowListActivity.loadNextPage(activity);
		}
	}
}
