/*
 * Removes a followed forum from the app as one unit of work: it unfollows the forum, deletes its
 * account, drops its stored data and database record, then refreshes the forum list. The context
 * is held weakly, so if it has been collected by the time run executes, nothing is removed.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.content.Context;

import com.syledor.tapatalkpro.action.ForumAccountDeleter;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.follow.FollowChecker;
import com.syledor.tapatalkpro.util.ForumUtils;

import java.lang.ref.WeakReference;

public final class ForumRemoveTask implements Runnable {
	private WeakReference<Context> contextRef;
	private TapatalkForum forum;
	
	public ForumRemoveTask(Context context, TapatalkForum forum) {
		this.contextRef = new WeakReference<Context>(context);
		this.forum = forum;
	}

	@Override
	public final void run() {
		// safeguard
		if (this.contextRef == null) return;
		if (this.contextRef.get() == null) return;
		
		Context context = this.contextRef.get();
		
		new FollowChecker().unfollowForum(context, this.forum);
        new ForumAccountDeleter(context).deleteAccount(forum, false, null);
    	ForumUtils.removeForumData(forum.getId().toString());
    	DaoManager.getInstance().removeForum(forum.getId().toString());
    	ForumUtils.refreshForumList();
	}
}
