/*
 * Receives conversation-list load events and forwards each result to the fragment's handler as
 * what 1 (replace) or what 2 (append), chosen by isAppend at construction. The activity and
 * fragment are held weakly, and each callback returns at once if either is gone.
 * onConversationsLoading posts an early result, tagged arg1 15, only while nothing is shown yet.
 * onConversationsLoaded caches every participant as a forum user before posting the final result,
 * and onError resets the loading state and shows a toast.
 */
package com.syledor.tapatalkpro.ics.conversation;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.action.forumpm.ConversationListListener;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.ForumUserCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ConversationListCallback implements ConversationListListener {

	/**
	 * Picks the handler message: true for a further page, false for a full reload.
	 */
	private boolean isAppend;
	private WeakReference<Activity> activityRef;
	private WeakReference<ConversationListFragment> fragmentRef;

	public ConversationListCallback(Activity activity, ConversationListFragment conversationList, boolean isAppend){
		activityRef = new WeakReference<Activity>(activity);
		fragmentRef = new WeakReference<ConversationListFragment>(conversationList);
		this.isAppend = isAppend;
	}
	
	
	@Override
	public final void onError(String errorMessage) {
		if (activityRef == null || activityRef.get() == null || fragmentRef == null || fragmentRef.get() == null)
		{
			return;
		}
		Activity activity = activityRef.get();
		final ConversationListFragment instance = fragmentRef.get();
		instance.loading = false;
		if (instance.refreshLayout != null) {
			instance.refreshLayout.setEnabled(true);
			instance.refreshLayout.setRefreshing(false);
			instance.loadingView.setVisibility(View.GONE);
		}
		// The footer is removed only when one is attached.
		if (instance.listView.getFooterViewsCount() > 0)
			instance.listView.removeFooterView(instance.footerView);
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
 
	@Override
	public final void onConversationsLoading(ConversationListBean result) {
		
		if (activityRef == null || activityRef.get() == null || fragmentRef == null || fragmentRef.get() == null)
		{
			return;
		}
		
		Activity activity = activityRef.get();
	    final ConversationListFragment instance = fragmentRef.get();
	    
	    // Only an empty list at offset zero gets the early result. After a what 1 message the
	    // handler leaves at least one row, so later calls post nothing until the list is emptied
	    // again.
	    if (instance.conversations.size() <= 0 && instance.pageOffset == 0) {
    		Message message = new Message();
    		if(isAppend)
    		{
    			message.what = 2;
    		}else{
					message.what = 1;
    		}
	      if (instance.refreshLayout != null) { 
		      instance.refreshLayout.setEnabled(true);
		      // The spinner keeps running because the final result is still to come;
		      // onConversationsLoaded stops it.
		      instance.refreshLayout.setRefreshing(true);
		      instance.loadingView.setVisibility(View.GONE);
	      }
			// 15 tells ConversationHandler the result is preliminary: it keeps refresh enabled on
			// what 1 and skips merging on what 2.
			message.arg1 = 15;
			message.obj = result;
			instance.handler.sendMessage(message);
	    }
	}

	@Override
	public final void onConversationsLoaded(ConversationListBean result) {
		
		if (activityRef == null || activityRef.get() == null || fragmentRef == null || fragmentRef.get() == null)
		{
			return;
		}
		
		Activity activity = activityRef.get();
	    final ConversationListFragment instance = fragmentRef.get();
	    
		 ArrayList<UserBean> userBeen = new ArrayList<UserBean>();
		 // Each participant of each conversation yields one UserBean, so a user in three
		 // conversations is added three times.
		 for(Conversation conversation : result.getList()){
			 for(String key : conversation.getPartcipated().keySet()){
				 Participant participant = (Participant) conversation.getPartcipated().get(key);
				 UserBean userBean = new UserBean();
				 try {
				 	// A non-numeric user id leaves fuid unset, but the name and avatar are still
				 	// kept.
				 	userBean.setFuid(Integer.parseInt(participant.getUserId()));
				 } catch (Exception e) {
				 }
				 userBean.setForumUsername(participant.getUserName());
				 userBean.setForumAvatarUrl(participant.getIcon_url());
				 userBeen.add(userBean);
			 }
		 }
		 ForumUserCache.getInstance(activity).saveUsers(instance.forumStatus.getForumId(), userBeen);
		
		Message message = new Message();
		if(isAppend)
		{
			message.what = 2;
		}else{
			message.what = 1;
		}
	if (instance.refreshLayout!=null) {  
	      instance.refreshLayout.setEnabled(true);
	      instance.refreshLayout.setRefreshing(false);
  	}
		instance.loading = false;
		message.obj = result;
		instance.handler.sendMessage(message);
	
	}

}
