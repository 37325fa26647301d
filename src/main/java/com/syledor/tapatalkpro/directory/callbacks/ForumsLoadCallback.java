package com.syledor.tapatalkpro.directory.callbacks;

import android.view.View;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.DeletedForumStore;
import com.syledor.tapatalkpro.action.DeletedForumsCallback;
import com.syledor.tapatalkpro.action.ForumListCache;
import com.syledor.tapatalkpro.action.ForumPublicStatusChecker;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TopicListCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Applies a loaded forum list to the fragment and, at most once a day, asks the server which
 * followed forums are gone.
 */
final class ForumsLoadCallback implements TopicListCallback {
	WeakReference<ForumDirectoryFragment> fragmentRef;
	
	boolean refreshing;
	boolean checkDeleted;
	
	public ForumsLoadCallback(ForumDirectoryFragment fragment, boolean refreshing, boolean checkDeleted) {
		this.fragmentRef = new WeakReference<ForumDirectoryFragment>(fragment);
		this.refreshing = refreshing;
		this.checkDeleted = checkDeleted;
	}

	@Override
	public final void onLoaded(List paramList) {
		if (fragmentRef.get() == null) return;
		
		// paramList holds the forum list at index 0 and, when its size is 2, a subforum map at
		// index 1.
		List localArrayList = (List) paramList.get(0);
        HashMap localHashMap = null;

        if (paramList.size() == 2)
            localHashMap = (HashMap) paramList.get(1);

        boolean refreshing = this.refreshing;
		
		if (fragmentRef.get() == null) return;
		
		ForumDirectoryFragment fragment = fragmentRef.get(); 
		
		if (fragment.adapter == null) return;
				
		if (StringUtil.isEmpty(localArrayList)) {
          	// An empty result only changes the view on refresh or when empty checks are on, and
          	// the empty view shows only if nothing is already listed.
          	if (refreshing || fragment.authInfoReceived) {
          		fragment.loadingView.setVisibility(View.GONE);
          		
                if (fragment.dataSource.getItemCount() == 0)
                	fragment.showEmptyView();
            }
        } else {
          	fragment.hideEmptyView();
          	fragment.loadingView.setVisibility(View.GONE);
          	fragment.dataSource.setItems((ArrayList) localArrayList);

          	// The subforum cache is only replaced on a normal load, not on the deleted check run.
          	if (!this.checkDeleted)
          		fragment.dataSource.setSubforumCache(localHashMap);
          	
          	fragment.adapter.refreshExpandedGroups();

          	// Only refreshed lists are written to the cache, so cached data is not re-saved.
          	if (refreshing)
          		ForumListCache.save((ArrayList) localArrayList);

          	if (fragmentRef.get() != null && !fragmentRef.get().deletedStatusChecked) {
          		final TapatalkApp context = TapatalkApp.getInstance();
                long l = System.currentTimeMillis();
                long l2 = PrefsUtil.getPrefs(context).getLong("LAST_UPDATE_FORUM_DELETED_STATUS_TIME", 0L);
                // at most once a day
                if (l - l2 >= 86400000L) {
                    fragmentRef.get().deletedStatusChecked = true;	
                	PrefsUtil.getPrefs(context).edit().putLong("LAST_UPDATE_FORUM_DELETED_STATUS_TIME", l).apply();
                      
                    ArrayList<Integer> ids = DeletedForumStore.getDeletedIds(context);
                    if (!StringUtil.isEmpty((List) localArrayList)) {
                    	// only forums not already marked as deleted are checked
	                    ArrayList<ForumListItem> alf = new ArrayList<ForumListItem>();
	
	                    TapatalkForum tf;
	                    for (ForumListItem f : (List<ForumListItem>) localArrayList) {
	                      if (f instanceof TapatalkForum) {
	                        tf = (TapatalkForum)f;
	
	                        if (ids.contains(tf.getId()))
	                          continue;
	
	                        alf.add(f);
	                      }
	                    }
	                    // Copy kept for the callback, which runs later and matches returned ids
	                    // against it.
	                    final ArrayList<ForumListItem> _als = new ArrayList<ForumListItem>(alf);
	                    
	                    (new ForumPublicStatusChecker(context)).checkPublicStatus(alf, new DeletedForumsCallback() {
							
							@Override
							public void onDeletedForums(ArrayList<Integer> ids) {
		                        boolean isEmpty = StringUtil.isEmpty((List<?>) ids);
		                        
		                        try {
			                        if (!isEmpty) {
				                      	for (ForumListItem f : _als)
				                          	if (f instanceof TapatalkForum && ids.contains(((TapatalkForum)f).getId())) {
				                        		TapatalkForum forum = (TapatalkForum) f;
				                        		// Each returned id is removed from the manager and
				                        		// the list, disabled in prefs and its stored data
				                        		// dropped; the adapter is notified once after the loop.
				                        		fragmentRef.get().followChecker.unfollowForum(context, forum);
				                                PrefsUtil.setForumEnabled(context, forum.getId().intValue(), false);
				                        	    ForumUtils.removeForumData("" + ((TapatalkForum)f).getId());
				                        	    DaoManager.getInstance().removeForum(String.valueOf(forum.getId()));
				                        	    fragmentRef.get().dataSource.removeItem(fragmentRef.get().dataSource.getItems().indexOf(forum));
				                            }
				                        	
				                      	// notify data change
				                      	fragmentRef.get().adapter.notifyDataSetChanged();
			                        }
		                        } catch (Exception e) {
		                        	// in rare case, fragmentRef.get() could be null
		                        }
	                        }
	                      });
                    }
                }
          	}
        }
	}
}
