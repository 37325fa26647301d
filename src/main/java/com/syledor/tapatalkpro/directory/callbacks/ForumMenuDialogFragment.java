/*
 * Builds and handles the action menu shown for one entry of the forum directory. newInstance
 * captures the entry, its group position, the owning ForumDirectoryFragment and the pressed view,
 * reads the label strings and fills menuItems. onCreateDialog shows those labels through
 * ForumMenuAdapter under a title taken from the entry. onClick maps the chosen index back to its
 * label and forwards the action to the directory fragment. All three share menuItems, so its order
 * is both the order the user sees and the index onClick receives.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;

import java.util.ArrayList;

public final class ForumMenuDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	/**
	 * Read by ForumMenuAdapter to pick themed icons; it is copied from the directory fragment's
	 * activity.
	 */
	Activity activity;
	private ForumDirectoryFragment fragment;

	/**
	 * The directory entry the menu acts on; its runtime type decides the title and whether feed
	 * settings is offered.
	 */
	private Object arg;
	private int position;
	private View anchorView;
	
	String moveText;
	String makePrivateText;
	String makePublicText;
	String unfollowText;
	String expandText;
	String collapseText;
	String feedSettingsText;
	String pushSettingsText;
	
	ArrayList<String> menuItems = new ArrayList<String>();
	
	/**
	 * Needs a directory fragment whose dataSource, adapter and expandableManager are already set,
	 * since all three are read here.
	 */
	static ForumMenuDialogFragment newInstance(
			Object arg, 
			int position,
			ForumDirectoryFragment fragment,
			View anchorView) {
		ForumMenuDialogFragment d = new ForumMenuDialogFragment();
		
		d.arg = arg;
		d.position = position;
		d.fragment = fragment;
		d.activity = fragment.activity;
		d.anchorView = anchorView;
		
		d.moveText = fragment.getResources().getString(R.string.favforum_dialog_move);
		d.makePrivateText = fragment.getResources().getString(R.string.favforum_dialog_public_to_private);
		d.makePublicText = fragment.getResources().getString(R.string.favforum_dialog_private_to_public);
		d.unfollowText = fragment.getResources().getString(R.string.feedcard_dialog_unfollow);
		d.expandText = fragment.getResources().getString(R.string.favforum_dialog_expand_subscribe);
		d.collapseText = fragment.getResources().getString(R.string.favforum_dialog_collapse_subscribe);
		d.feedSettingsText = fragment.getResources().getString(R.string.favforum_dialog_feed_settings);
		d.pushSettingsText = fragment.getResources().getString(R.string.favforum_dialog_push_settings);
		
		// Unfollow always comes first. Move is only offered when there is more than one item,
		// expand or collapse only for an expandable group, chosen by its current state, and feed
		// settings for a forum.
		d.menuItems = new ArrayList<String>();
		d.menuItems.add(d.unfollowText);
		
		if (fragment.dataSource.getItems().size() > 1) 
			d.menuItems.add(d.moveText);
		
		if (fragment.adapter.isExpandableGroup(position)) {
			if (fragment.expandableManager.isGroupExpanded(position))
				d.menuItems.add(d.collapseText);
			else
				d.menuItems.add(d.expandText);
		}
		
		if (arg instanceof TapatalkForum)
			d.menuItems.add(d.feedSettingsText);
		
		// Example: for a TapatalkForum in a collapsed expandable group among three entries,
		// menuItems is unfollow, move, expand, feed settings, and index 2 in onClick toggles the
		// group.
		return d;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The value of which is the row index from the dialog list, and it is valid for menuItems
		// because the adapter reads the same list. Dispatch is by label text, so if two labels
		// were equal ignoring case, the earlier branch would win.
		String click = menuItems.get(which);
		
		// Private/public and the push settings texts are never added to menuItems here, so those
		// branches are reached only if the list is filled elsewhere.
		if (click.equalsIgnoreCase(makePrivateText) || click.equalsIgnoreCase(makePublicText)) {
		} else if (click.equalsIgnoreCase(moveText)) {

			int oldGroupPosition = position;
			// activateGroupOf is given the pressed view and returns the group's position, and the
			// list then scrolls there so the group is in view.
			int newGroupPosition = fragment.adapter.activateGroupOf(anchorView);
	        fragment.recyclerView.scrollToPosition(newGroupPosition);
	        
		} else if (click.equalsIgnoreCase(unfollowText)) {
			// The entry is cast to ForumListItem, so unfollow expects arg to be one.
			fragment.onForumRemoved((ForumListItem) arg, this.position, this.anchorView);
		} else if (click.equalsIgnoreCase(expandText)) {
			// Expand and collapse both toggle; the label only reflects the state read when the
			// menu was built.
			fragment.toggleGroup(arg, position);
		} else if (click.equalsIgnoreCase(collapseText)) {
			fragment.toggleGroup(arg, position);
		} else if (click.equalsIgnoreCase(feedSettingsText)) {
			fragment.openFeedSettings(arg);
		} else if (click.equalsIgnoreCase(pushSettingsText)) {
			fragment.openForumSettings(arg);
		}
	}
	
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
    	LayoutInflater factory = LayoutInflater.from(getActivity());
        
        // Inflated without a parent because the dialog hosts it as its custom title.
        final TextView titleTV = (TextView) factory.inflate(R.layout.dialog_title_textview, null);
        
        // The title is set only for these three entry types; any other type keeps the layout's own
        // text.
        if (arg instanceof TapatalkForum) {
        	titleTV.setText(((TapatalkForum) arg).getName());
        } else if (arg instanceof InterestTag) {
        	titleTV.setText(((InterestTag) arg).getTagDisplay());
        } else if (arg instanceof ChatRoomListBean) {
        	titleTV.setText(((ChatRoomListBean) arg).getRoomName());
        }
        
        // Passing this as the click listener routes row taps to onClick with the row index, and
        // the dialog closes after a tap.
        return new AlertDialog.Builder(getActivity())
        	.setCustomTitle(titleTV)
			.setAdapter(new ForumMenuAdapter(this), this)
			.create();
    }
}
