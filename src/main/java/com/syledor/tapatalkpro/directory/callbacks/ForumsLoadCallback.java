/*
 * Receives the loaded forum directory and pushes it into ForumDirectoryFragment. An empty result
 * may show the empty view, while a filled one replaces the data source, refreshes expanded groups
 * and may cache the list. After a non-empty load it can also run a check of which listed forums
 * still exist, at most once per day across launches and once per fragment. Forums reported deleted
 * are removed from the follow state, prefs, stored data and the visible list. The fragment is held
 * weakly and read again at each step because the check's callback can fire after the fragment is
 * gone.
 */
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
import com.syledor.tapatalkpro.util.CachedListCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ForumsLoadCallback implements CachedListCallback {
	WeakReference<ForumDirectoryFragment> fragmentRef;
	
	/**
	 * True when this load is a refresh; a refresh ends the loading state even with no data and
	 * saves a non-empty result to ForumListCache.
	 */
	boolean refreshing;
	/**
	 * When true, the subforum map from this load is not applied, which leaves the existing
	 * subforum cache in place.
	 */
	boolean checkDeleted;
	
	public ForumsLoadCallback(ForumDirectoryFragment fragment, boolean refreshing, boolean checkDeleted) {
		this.fragmentRef = new WeakReference<ForumDirectoryFragment>(fragment);
		this.refreshing = refreshing;
		this.checkDeleted = checkDeleted;
	}

	@Override
	public final void onLoaded(List loadedData) {
		if (fragmentRef.get() == null) return;
		
		// loadedData holds the forum list at index 0 and, when its size is 2, a subforum map at
		// index 1.
		List forums = (List) loadedData.get(0);
        HashMap subforumMap = null;

        if (loadedData.size() == 2)
            subforumMap = (HashMap) loadedData.get(1);

        boolean refreshing = this.refreshing;
		
		if (fragmentRef.get() == null) return;
		
		ForumDirectoryFragment fragment = fragmentRef.get(); 
		
		if (fragment.adapter == null) return;
				
		if (StringUtil.isEmpty(forums)) {
          	// With no forums, the loading view is hidden only on a refresh or once auth info has
          	// arrived. The empty view appears only if the data source holds nothing, so an empty
          	// load keeps any list already shown.
          	if (refreshing || fragment.authInfoReceived) {
          		fragment.loadingView.setVisibility(View.GONE);
          		
                if (fragment.dataSource.getItemCount() == 0)
                	fragment.showEmptyView();
            }
        } else {
          	fragment.hideEmptyView();
          	fragment.loadingView.setVisibility(View.GONE);
          	fragment.dataSource.setItems((ArrayList) forums);

          	if (!this.checkDeleted)
          		fragment.dataSource.setSubforumCache(subforumMap);
          	
          	// Called after the new items and subforum cache are set, so it works on the replaced
          	// list.
          	fragment.adapter.refreshExpandedGroups();

          	if (refreshing)
          		ForumListCache.save((ArrayList) forums);

          	// deletedStatusChecked stops a second check in the same fragment, while the stored
          	// timestamp spaces checks across fragments and launches.
          	if (fragmentRef.get() != null && !fragmentRef.get().deletedStatusChecked) {
          		final TapatalkApp context = TapatalkApp.getInstance();
                long now = System.currentTimeMillis();
                long lastCheckTime = PrefsUtil.getPrefs(context).getLong("LAST_UPDATE_FORUM_DELETED_STATUS_TIME", 0L);
                // at most once a day
                if (now - lastCheckTime >= 86400000L) {
                    fragmentRef.get().deletedStatusChecked = true;	
                	// The time is saved before the check starts, so a check that fails or never
                	// calls back still waits a full day before the next one.
                	PrefsUtil.getPrefs(context).edit().putLong("LAST_UPDATE_FORUM_DELETED_STATUS_TIME", now).apply();
                      
                    ArrayList<Integer> ids = DeletedForumStore.getDeletedIds(context);
                    if (!StringUtil.isEmpty(forums)) {
                    	// only forums not already marked as deleted are checked
	                    ArrayList<ForumListItem> forumsToCheck = new ArrayList<ForumListItem>();
	
	                    TapatalkForum tapatalkForum;
	                    // Only TapatalkForum entries are sent; other list items are skipped.
	                    for (ForumListItem f : (List<ForumListItem>) forums) {
	                      if (f instanceof TapatalkForum) {
	                        tapatalkForum = (TapatalkForum)f;
	
	                        if (ids.contains(tapatalkForum.getId()))
	                          continue;
	
	                        forumsToCheck.add(f);
	                      }
	                    }
	                    // The callback matches returned ids against this copy of the list that was
	                    // sent.
	                    final ArrayList<ForumListItem> checkedForums = new ArrayList<ForumListItem>(forumsToCheck);
	                    
	                    (new ForumPublicStatusChecker(context)).checkPublicStatus(forumsToCheck, new DeletedForumsCallback() {
							
							@Override
							public void onDeletedForums(ArrayList<Integer> ids) {
		                        // Here ids are the forum ids reported deleted; with none, nothing
		                        // changes and the adapter is not notified.
		                        boolean isEmpty = StringUtil.isEmpty(ids);
		                        
		                        try {
			                        if (!isEmpty) {
				                      	for (ForumListItem f : checkedForums)
				                          	if (f instanceof TapatalkForum && ids.contains(((TapatalkForum)f).getId())) {
				                        		TapatalkForum forum = (TapatalkForum) f;
				                        		// Each returned id is removed from the manager and
				                        		// the list, disabled in prefs and its stored data
				                        		// dropped; the adapter is notified once after the loop.
				                        		fragmentRef.get().followChecker.unfollowForum(context, forum);
				                                PrefsUtil.setForumEnabled(context, forum.getId().intValue(), false);
				                        	    ForumUtils.removeForumData("" + ((TapatalkForum)f).getId());
				                        	    DaoManager.getInstance().removeForum(String.valueOf(forum.getId()));
				                        	    // Each forum is looked up with indexOf in the
				                        	    // current items, so it is removed wherever it now
				                        	    // sits.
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
