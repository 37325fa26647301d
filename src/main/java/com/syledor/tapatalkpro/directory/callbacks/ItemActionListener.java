/*
 * Dispatches a tap on a top-level row of the forum directory. A tap on the row's more button opens
 * the entry menu whatever the row type. Any other tap is routed by item type to open a forum,
 * search an interest tag, ask the activity to show more, or enter a chat room. The fragment is
 * held weakly, and each branch checks it and the entry's type first, so a stale or mismatched row
 * does nothing.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.directory.search.SearchInterestResultActivity;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class ItemActionListener implements OnGroupClickListener {
	WeakReference<Activity> activityRef;
	WeakReference<ForumDirectoryFragment> fragmentRef;
	
	public ItemActionListener(Activity activity, ForumDirectoryFragment fragment) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.fragmentRef = new WeakReference<ForumDirectoryFragment>(fragment);
	}
	
	@Override
	public final void onGroupClick(View view, int position, int itemType) {
		// specifically see that if this is a "more action" button click.
		switch (view.getId()) {
		// Checked before the item type, so the more button never also triggers the row's own
		// action.
		case R.id.favforum_more_iv: {
			if (this.fragmentRef == null) return;
			
			ForumDirectoryFragment fragment = this.fragmentRef.get();
			
			if (fragment == null) return;
			
			fragment.showForumMenu(view, position, itemType);
			
			return;
		}
		default:
			break;
		}
		
		switch (itemType) {
			// board forum
			case 0: { 
				if (this.fragmentRef == null) return;
				
				ForumDirectoryFragment fragment = this.fragmentRef.get();
				
				if (fragment == null) return;
				
				// The entry is read from the adapter at the tapped position and must be a
				// TapatalkForum; anything else is ignored.
				Object obj = fragment.adapter.getGroupItem(position);
				
				if (obj == null) return;
				
				if (!(obj instanceof TapatalkForum)) return;
				
				TapatalkForum tf = (TapatalkForum) obj;
				
				HashMap<String, Object> eventParams = new HashMap<String, Object>();
				eventParams.put("ProfileType", "Private");
    			eventParams.put("TabType", "Forum");
    			eventParams.put("CardPosition", position + 1);
					
                tf.openTapatalkForum(fragment.getActivity());
                StringUtil.hideSoftKeyboard(fragment.getActivity(), view);
                
                break;
			}
			// search interest
			case 1: { 
				if (this.fragmentRef == null) return;
				
				ForumDirectoryFragment fragment = this.fragmentRef.get();
				
				if (fragment == null) return;
				
				Object obj = fragment.adapter.getGroupItem(position);
				
				if (obj == null) return;
				
				if (!(obj instanceof InterestTag)) return;
				
				InterestTag item = (InterestTag) obj;
				
				Intent intent = new Intent();
	            // The tag object itself travels to the result screen as the search_interest extra.
	            intent.putExtra("search_interest", item);
	            intent.setClass(fragment.activity, SearchInterestResultActivity.class);
	            fragment.activity.startActivity(intent);
	            
				break;
			}
			case 2: { 				
				if (this.fragmentRef == null) return;
				
				ForumDirectoryFragment fragment = this.fragmentRef.get();
				
				if (fragment == null) return;
				
				// Type 2 rows carry no entry, and the tap goes to the activity's showMore.
				fragment.activity.showMore();
				
				break;
			}
			// chatroom
			case 3: { 
				if (this.fragmentRef == null) return;
				
				ForumDirectoryFragment fragment = this.fragmentRef.get();
				
				if (fragment == null) return;
				
				Object obj = fragment.adapter.getGroupItem(position);
				
				if (obj == null) return;
				
				if (!(obj instanceof ChatRoomListBean)) return;
				
				ChatRoomListBean  ci = (ChatRoomListBean) obj;
				// The room id is looked up as a stored chat thread. If none exists the tap does
				// nothing, and a found thread is passed whole as the bthread extra.
				BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, ci.getRoomId());
				
				if (thread != null) {
	            	Intent intent = new Intent(fragment.activity, ChatRoomChatActivity.class);
	            	intent.putExtra("bthread", thread);
	    			fragment.startActivity(intent);
				}
				
				break;
			}
			default:
				break;
		}
	}
}
