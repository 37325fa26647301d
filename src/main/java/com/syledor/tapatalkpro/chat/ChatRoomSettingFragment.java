/*
 * Runs the settings screen of one chat room: a ListView whose header holds the room details and
 * toggles (public, show in inbox, mute, share link), and whose rows come from listItems, a mixed
 * list of String section titles and BUser members. Some BUser rows are placeholders whose entity
 * IDs "add_people", "remove_people" and "mod_people" act as buttons in onItemClick. onCreateView
 * must run first because it creates listView, which onActivityCreated fills with the header and
 * adapter before it starts loadMembers. loadMembers pages group rooms from the server, and
 * updateMemberRole edits the same list after the moderator actions in the long-click dialog.
 * onPrepareOptionsMenu builds the menu from the room type, the user's room role and the session
 * permission level, and onOptionsItemSelected sends each change through RoomUpdater and updates
 * the local thread only when the server reports success.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.gcspublishing.beerforum.R;
import com.syledor.account.LoginRequiredAction;
import com.syledor.tapatalkpro.membership.MembershipManager;
import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tapatalkpro.chat.api.BanDialogHelper;
import com.syledor.tapatalkpro.chat.api.BanResultCallback;
import com.syledor.tapatalkpro.chat.api.ChatDataCallback;
import com.syledor.tapatalkpro.chat.api.RoomUpdater;
import com.syledor.tapatalkpro.chat.api.ChatResultCallback;
import com.syledor.tapatalkpro.chat.api.MemberListLoader;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.util.PermissionRequestTask;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ProfileNavigator;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ContactStarter;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoaderUtil;
import com.syledor.tools.dialog.ChangePhotoDialog;
import com.syledor.tools.upload.AvatarUploadTask;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.ConfigBooleans;
import com.syledor.tools.url.ForumUrls;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Item clicks open the action placeholders or a profile, and long clicks open the moderator
 * options for a member row.
 */
public final class ChatRoomSettingFragment extends BaseTapatalkFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Set from outside through setTapatalkChatBean; when it carries a forum status the menu gains
	 * item 13, which opens a conversation or a private message.
	 */
	private TapaTalkToChatBean tapatalkChatBean;
	private AvatarUploadTask photoUploader;
	private CheckBox inboxCheckBox;
	private View memberView;
	private TextView settingText;
	private View muteArea;
	private View groupDetailView;

	UserListAdapter memberAdapter;
	CheckBox muteCheckBox;
	CheckBox publicCheckBox;
	/**
	 * Set by newInstance, restored from the saved state, then replaced in onActivityCreated by the
	 * row with the same entity ID from the local database.
	 */
	BThread thread;
	ChatManager userManager;
	BanDialogHelper moderationApi;
	ListView listView = null;
	private ActionBar actionBar = null;
	private String title = null;
	TapaTalkLoading loadingView;
	/**
	 * Members with role > 0 from the first page, plus the "mod_people" placeholder when the user
	 * may add moderators; loadMembers puts them under the moderator title.
	 */
	ArrayList<BUser> moderators = new ArrayList<BUser>();
	RelativeLayout inboxLayout;
	/**
	 * The adapter and both click handlers index into this list after subtracting the header count,
	 * so every title and placeholder shifts the positions of the rows after it.
	 */
	ArrayList<Object> listItems = new ArrayList<Object>();
	/**
	 * Filled only for "invitegroup" rooms with every fetched member ID; passed on to the add, info
	 * and remove fragments.
	 */
	ArrayList<String> invitedIds = new ArrayList<String>();
	View shareLayout;
	TextView nameView;
	TextView memberCountView;
	ImageView logoView;
	BUser currentUser;
	/**
	 * True while a page request is running, so repeated onScroll calls don't send the same page
	 * twice.
	 */
	boolean loading = false;
	/**
	 * Read by changeLogo to build the update url and by LogoChangeCallback to store and show the
	 * new logo.
	 */
	String logoUrl;
	Uri photoUri;
	RoomUpdater chatRequest;
	ActionBarHost activity;
	private TextView placeholderText = null;
	private boolean isGroupChat = false;
	private String forumId = "";
	/**
	 * Next page to request, starting at 1; loadMembers increments it before the request, so a
	 * response for the first page sees 2.
	 */
	int page = 1;
	private int pageSize = 10;
	/**
	 * Set just before the public checkbox is switched back after a failed update, so the listener
	 * call that the switch triggers does not send another request.
	 */
	private boolean pendingFlag = false;
	/**
	 * The "total" value from the last member response; onScroll compares it with the rows already
	 * requested.
	 */
	int totalCount = 0;

	/**
	 * Read from FunctionConfig before the first loadMembers call; only the "1to1" branch of
	 * loadMembers checks it when adding the add-people row.
	 */
	private boolean inviteEnabled = true;

	public ChatRoomSettingFragment() {
	}

	/**
	 * An entity ID that starts with "forum-group-chat" marks a forum group chat, and its fourth
	 * dash-separated part becomes forumId: "forum-group-chat-1234" splits into 4 parts, giving
	 * "1234". Any other part count leaves forumId empty.
	 */
	public static ChatRoomSettingFragment newInstance(BThread bThread) {
		ChatRoomSettingFragment fragment = new ChatRoomSettingFragment();
		fragment.thread = bThread;
		if (bThread.getEntityID().startsWith("forum-group-chat")) {
			fragment.isGroupChat = true;
			String[] strs = bThread.getEntityID().split("-");
			if (strs.length == 4) {
				fragment.forumId = strs[3];
			}
		}
		return fragment;
	}

	/**
	 * Type 2 opens ChatAddPeopleFragment and any other type opens ChatInfoPagerFragment with that
	 * type. Both replace content_frame and go on the back stack, so back returns to this screen
	 * with listItems still in memory. invitedIds is passed on only when it holds IDs.
	 */
	private void showMemberFragment(int type) {
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		if (type == 2) {
			ChatAddPeopleFragment fragment = ChatAddPeopleFragment
					.newInstance(thread);
			if (invitedIds.size() > 0) {
				fragment.setInvitedIds(invitedIds);
			}
			transaction.replace(R.id.content_frame, fragment);
			transaction.addToBackStack("ChatAddPeopleFragment");
		} else {
			ChatInfoPagerFragment fragment = ChatInfoPagerFragment
					.newInstance(thread, type);
			if (invitedIds.size() > 0) {
				fragment.setInvitedIds(invitedIds);
			}
			transaction.replace(R.id.content_frame, fragment);
			transaction.addToBackStack("ChatRoomInvitFragment");
		}
		transaction.commit();
	}

	/**
	 * A null or empty uri does nothing. The uri is stored on the fragment before the upload task
	 * is created, and a cancelable spinner stays up while RoomAvatarUploadTask runs.
	 */
	private void uploadPhoto(Uri fileUri) {
		if (StringUtil.isEmpty(fileUri))
			return;
		photoUri = fileUri;
		if (!StringUtil.isEmpty(photoUri)) {
			photoUploader = new AvatarUploadTask(activity, photoUri);
			photoUploader
					.setType(0);
			ProgressDialog progressDialog = new ProgressDialog(activity);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog
					.setMessage(activity.getResources().getString(R.string.loading));
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			new RoomAvatarUploadTask(this, progressDialog).execute(new String[0]);
		}
	}

	// Sends the new logo url to the server and updates the room on success.
	void changeLogo() {
		// The third argument picks the room setting to change; this class passes 0 with a name, 1
		// with the logo url, 2 with a description and 3 with the public flag.
		String url = ForumUrls.getUpdateRoomUrl(activity, thread.getEntityID(), 1, logoUrl);
		chatRequest.updateRoom(url, new LogoChangeCallback(this));
	}

	/**
	 * Rebuilds listItems for the room. "1to1" rooms are built from the users stored locally and
	 * never hit the server. "group", "invitegroup" and "blog" rooms are fetched one page at a
	 * time, with the titles and action placeholders added only on the first page. Any other room
	 * type returns without rows.
	 */
	final void loadMembers() {
		if (activity instanceof ChatRoomInfoActivity) {
			((ChatRoomInfoActivity)activity).setSearchMode(false);
		}
		// A first page starts over, so a reload from onActivityCreated does not add duplicate
		// rows, titles or invited IDs.
		if (page == 1) {
			listItems.clear();
			moderators.clear();
			invitedIds.clear();
		}
		if (!"group".equals(thread.getType()) && !"invitegroup".equals(thread.getType())
				&&!"blog".equals(thread.getType())) {
			if ("1to1".equals(thread.getType())) {
				ArrayList<BUser> users = ChatManager.getInstance().getThreadUsers(thread.getEntityID());
				// In a 1to1 room the conversation title sits at index 0, the optional add-people
				// row at 1, and the users follow.
				listItems.add(0, activity.getResources().getString(R.string.conversation_menu));
				if (inviteEnabled) {
					BUser addUser = new BUser();
					addUser.setEntityID("add_people");
					addUser.setName(activity.getString(R.string.add_people));
					listItems.add(1, addUser);
				}
				listItems.addAll(users);
				ArrayList<BUser> namelessUsers = new ArrayList<BUser>();
				for (BUser user : users) {
					if (StringUtil.isEmpty(user.getName())) {
						namelessUsers.add(user);
					}
				}
				// Once the missing names are fetched, the callback hides the loading footer and
				// refreshes the rows only if the fetch succeeded.
				if (namelessUsers.size() > 0) {
					// Users without a name are loaded from the server first
					ChatManager.getInstance().fetchUsersForList(namelessUsers, new ToggleListener() {
						@Override
						public void onToggle(boolean result) {
							if (listView.getFooterViewsCount() > 0 && loadingView != null)
								listView.removeFooterView(loadingView);
							if (result) {
								memberAdapter.setItems(listItems);
								memberAdapter.notifyDataSetChanged();
							}
						}
					});
				} else {
					if (listView.getFooterViewsCount() > 0 && loadingView != null)
						listView.removeFooterView(loadingView);
					memberAdapter.setItems(listItems);
				}
			}
			// Ends the non-group branch here so these room types never reach the paged server
			// request below.
			return;
		}
		// The url is built with the current page, before the loading check, so a skipped call
		// leaves page unchanged.
		String url = ForumUrls.getListRoomUsersUrl(activity, thread.getEntityID(),
				page, pageSize, false);
		if (loading)
			return;
		// Advancing page before the response arrives is why the callback tests page <= 2 to detect
		// the first page.
		page++;
		loading = true;
		new MemberListLoader(activity).fetchMembers(url, new ChatResultCallback() {
			@Override
			public void onResponse(ApiResponse result) {
				if(result != null) {
					JSONArray list = null;
					try {
						// A JSONException stops reading the remaining items, but the rows parsed
						// so far are still laid out and loading is reset below.
						list = result.getData().getJSONArray("list");
						totalCount = result.getData().getInt("total");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = (JSONObject) list.get(i);
							// Each member is looked up or created locally by "au_id", refreshed
							// from the item, linked to the thread with its role and saved before
							// it is sorted into a list.
							BUser user = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, item.getString("au_id"));
							user.setPictureThumbnail(item.getString("avatar"));
							user.setMessageCount(item.getInt("messages"));
							user.setName(item.getString("username"));
							int role = item.getInt("role");
							if (item.getInt("vip_status") > 0) {
								user.setIsVip(true);
							} else {
								user.setIsVip(false);
							}
							user.setRole(role);
							BLinkData.saveLink(user, thread, 0, role);
							DaoCore.updateEntity(user);
							// Moderators stay out of listItems here; they are inserted under their
							// own title when the first page is laid out.
							if (role > 0) {
								moderators.add(user);
							} else {
								listItems.add(user);
							}
							if ("invitegroup".equals(thread.getType())) {
								invitedIds.add(user.getEntityID());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (listView.getFooterViewsCount() > 0 && loadingView != null)
					listView.removeFooterView(loadingView);

				// First-page layout. With two moderators and the add-moderator row, moderators has
				// 3 entries, and listItems becomes: moderator title, the three moderator rows,
				// then the conversation title at index moderators.size() + 1 = 4, then the
				// members. Without moderators, the conversation title goes to index 0.
				if (page <= 2) {
					// The add-moderator placeholder appears for room role above 1 or session
					// permission level 9.
					if((thread.getRole() > 1 || UserSession.getInstance().getPermissionLevel() == 9) && !"1to1".equals(thread.getType())) {
						BUser user = new BUser();
						user.setEntityID("mod_people");
						user.setName(activity.getString(R.string.add_moderator));
						moderators.add(user);
					}
					if(moderators.size() != 0){
						listItems.add(0, activity.getResources().getString(R.string.moderator));
						listItems.addAll(1,moderators);
						listItems.add(moderators.size() + 1, activity.getResources().getString(R.string.conversation_menu));
					}else{
						listItems.add(0, activity.getResources().getString(R.string.conversation_menu));
					}
				}

				// The action rows go right after the conversation title: with moderators,
				// add-people at moderators.size() + 2 and remove-people at + 3; without
				// moderators, add-people at 1 and remove-people at 2. A nonzero role always adds
				// both rows, so remove-people never lands before add-people.
				if ("invitegroup".equals(thread.getType()) || "group".equals(thread.getType())) {
					if (thread.getChatInvite() || thread.getRole() != 0) {
						if (page <= 2) {
							BUser user = new BUser();
							user.setEntityID("add_people");
							user.setName(activity.getString(R.string.add_people));
							if(moderators.size() != 0) {
								listItems.add(moderators.size() + 2, user);
							} else {
								listItems.add(1, user);
							}
						}
					}
					if (thread.getRole() != 0) {
						if (page <= 2) {
							BUser user = new BUser();
							user.setEntityID("remove_people");
							user.setName(activity.getString(R.string.remove_people));
							if(moderators.size() != 0) {
								listItems.add(moderators.size() + 3, user);
							} else {
								listItems.add(2, user);
							}
						}
					}
				}
				memberAdapter.setItems(listItems);
				memberAdapter.notifyDataSetChanged();
				// Cleared only after the rows are laid out, so a scroll during parsing cannot
				// start the next page.
				loading = false;
			}
		});
	}

	/**
	 * change is the action performed, not the new role. 0 promotes to moderator, 1 demotes to
	 * member, 2 means the user was removed. The user is dropped from listItems first, and each
	 * case re-inserts it at its new position.
	 */
	public final void updateMemberRole(BUser user, int change) {
		listItems.remove(user);
		switch (change) {
		case 0:
			user.setRole(1);
			// A user whose entity ID is already in moderators is not inserted a second time.
			for (BUser u : moderators) {
				if (u != null && u.getEntityID() != null
						&& u.getEntityID().equals(user.getEntityID())) {
					return;
				}
			}
			// With no moderator rows yet the moderator title is created before the user; otherwise
			// the user goes in before the add-moderator row. The user joins moderators, so a later
			// demote finds them.
			if (moderators.size() == 0) {
				listItems.add(0, activity.getResources().getString(R.string.moderator));
				listItems.add(1, user);
			} else {
				// Existing moderator rows fill indexes 1 to moderators.size(), so this index is
				// just before the last one. For example, with moderators [m1, mod_people] the list
				// [title, m1, mod_people] becomes [title, m1, user, mod_people].
				listItems.add(moderators.size(), user);
			}
			moderators.add(0, user);
			break;
		case 1:
			user.setRole(0);
			moderators.remove(user);
			// The moderator title is dropped only when no moderator rows remain; if the
			// add-moderator placeholder is still in moderators, the list is not empty and the
			// title stays.
			if((moderators.size() == 0) && (listItems.get(0) instanceof String)){
				listItems.remove(0);
			}
			if ("invitegroup".equals(thread.getType()) || "group".equals(thread.getType())) {
				// The offset skips the header and action rows, and is 2 larger for the room types
				// with add/remove rows. Each offset has to match the layout built in loadMembers.
				listItems.add(moderators.size() + 4, user);
			} else {
				listItems.add(moderators.size() + 2, user);
			}
			break;
		case 2:
			// Removal only lowers the stored member count and saves the thread, because the row
			// was already taken out of listItems above.
			thread.setRoomMemberCount(thread.getRoomMemberCount() - 1);
			DaoCore.updateEntity(thread);
			break;
		}
		if (memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
		}

	}

	public final void setTapatalkChatBean(TapaTalkToChatBean tapatalkChatBean) {
		this.tapatalkChatBean = tapatalkChatBean;
	}

	/**
	 * Rows are appended at the end, after any titles and placeholders, with no sorting.
	 */
	public final void addMembers(List<BUser> users) {
		this.listItems.addAll(users);
		if (memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void applyTheme() {
		if (ThemeSettings.isLightTheme(getActivity())){
			getView().setBackgroundResource(R.color.all_white);
		}else{
			getView().setBackgroundResource(R.color.dark_bg_color);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// Only the thread survives recreation; isGroupChat, forumId and the chat bean are
			// fields set from outside, and the Bundle does not hold them.
			thread = (BThread) savedInstanceState.getSerializable("bthread");
		}
		title = getActivity().getResources().getString(R.string.group_setting);
		activity = (ActionBarHost) getActivity();
		actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		userManager = ChatManager.getInstance();
		// Reload the thread from the local database by its id.
		thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, thread.getEntityID());
		currentUser = userManager.getCurrentUser();
		memberAdapter = new UserListAdapter(activity, listItems);
		page = 1;
		View footView = LayoutInflater.from(activity).inflate(
				R.layout.chat_invit_footview, null);
		groupDetailView = footView.findViewById(R.id.group_detail_setting);
		memberView = footView.findViewById(R.id.chat_info_member);
		settingText = (TextView) footView.findViewById(R.id.chatinvite_setting);
		View titleView = footView.findViewById(R.id.chat_detail_titl);
		if (ThemeSettings.isLightTheme(activity)) {
			settingText.setBackgroundResource(R.color.gray_e8);
			titleView.setBackgroundResource(R.color.gray_e8);
		} else {
			settingText.setBackgroundResource(R.color.all_black);
			titleView.setBackgroundResource(R.color.all_black);
		}
		View publicArea = footView.findViewById(R.id.chat_public_eara);
		// The public-room row is shown only in "invitegroup" rooms, to users with room role 2 or
		// more or with session permission level 9.
		if ("invitegroup".equals(thread.getType())
				&& (thread.getRole() >= 2 || UserSession.getInstance().getPermissionLevel() == 9)) {
			publicArea.setVisibility(View.VISIBLE);
		} else {
			publicArea.setVisibility(View.GONE);
		}
		publicCheckBox = (CheckBox) footView.findViewById(R.id.public_chectbox);
		// The initial state is set before the listener is attached, so loading the screen sends no
		// update.
		publicCheckBox.setChecked(thread.isPublicRoom());
		publicCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public final void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						// Both layouts follow the checkbox right away. The local thread is updated
						// only once the server confirms; if the server fails, the checkbox and
						// layouts are switched back.
						shareLayout.setVisibility(publicCheckBox.isChecked() ? View.VISIBLE : View.GONE);
						inboxLayout.setVisibility(publicCheckBox.isChecked() ? View.VISIBLE : View.GONE);
						// When the failure branch below calls setChecked, this listener runs
						// again; the flag makes that run only update the layouts.
						if (pendingFlag) {
							pendingFlag = false;
							return;
						}
						// Setting 3 takes 1 for public and 0 for private.
						String url = ForumUrls.getUpdateRoomUrl(activity, thread.getEntityID(), 3, isChecked ? 1 : 0);
						chatRequest.updateRoom(url, new ChatDataCallback() {
							@Override
							public void onResult(boolean result) {
								if (result) {
									thread.setPublicRoom(isChecked);
									DaoCore.updateEntity(thread);
								} else {
									pendingFlag = true;
									publicCheckBox.setChecked(!isChecked);
								}
							}
						});

					}
				});
		shareLayout = footView.findViewById(R.id.chat_sharelayout);
		// goneInt is inverted again on the next line, so the share row is visible when the room is
		// public or of type "group", and hidden otherwise. For example, a private "invitegroup"
		// room gives VISIBLE for goneInt, so shareLayout is GONE.
		final int goneInt = (publicCheckBox.isChecked() || "group".equals(thread.getType())) ? View.GONE : View.VISIBLE;
		shareLayout.setVisibility(goneInt == View.GONE ? View.VISIBLE : View.GONE);
		TextView inviteName = (TextView) shareLayout
				.findViewById(R.id.chat_invite_name);
		// The share link carries the room ID and the current user's ID, so currentUser must be set
		// by this point.
		final String shareUrl = "https://r.chatapp.example/shareRoom?room_id=" + thread.getEntityID() + "&tt_id=" + currentUser.getEntityID();
		inviteName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TapatalkTracker.init();
				TapatalkTracker.trackEvent("chatroom_share", TrackerType.ALL);
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				String content =  activity.getString(R.string.share_chatroom_content) + shareUrl;
				String subject = "";
				// The subject includes the room name unless getNotChangeName is true, in which
				// case only the sharer's name is used.
				if (!thread.getNotChangeName()) {
					subject = getString(R.string.share_chatroom_title, currentUser.getName(), thread.getName());
				} else {
					subject = getString(R.string.share_chatroom_title_2, currentUser.getName());
				}
				shareIntent.putExtra(Intent.EXTRA_TEXT, content);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
			}
		});
		inboxLayout = (RelativeLayout) footView.findViewById(R.id.show_to_inbox);
		// The inbox row is shown for "group" rooms and for public "invitegroup" rooms. The
		// checkbox is checked when getUserHide() is 0; otherwise the checkbox is never wired up.
		if ("group".equals(thread.getType()) || ("invitegroup".equals(thread.getType()) && thread.isPublicRoom())){
			inboxLayout.setVisibility(View.VISIBLE);
			inboxCheckBox = (CheckBox) footView.findViewById(R.id.chat_inbox_chectbox);
			inboxCheckBox.setChecked(thread.getUserHide()==0);
			inboxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checked sends visibility 0 and unchecked sends 2.
					int visible = isChecked ? 0 : 2;
					MembershipManager.setInboxVisibility(activity, thread, visible);
				}
			});
		} else {
			inboxLayout.setVisibility(View.GONE);
		}

		if(!"1to1".equals(thread.getType())) {
			memberView.setVisibility(View.VISIBLE);
			groupDetailView.setVisibility(View.VISIBLE);
			nameView = (TextView) footView.findViewById(R.id.chat_name_member);
			memberCountView = (TextView) footView.findViewById(R.id.chat_num_member);
			logoView = (ImageView) footView.findViewById(R.id.chat_member_logo);
			nameView.setText(thread.getName());
			memberCountView.setVisibility(View.VISIBLE);
			// A room description takes the place of the member count line.
			if (!StringUtil.isEmpty(thread.getDescription())) {
				memberCountView.setText(thread.getDescription());
			} else {
				memberCountView.setText(activity.getString(R.string.chat_people_num, thread.getRoomMemberCount()));
			}
			ImageLoaderUtil.loadImage(activity, thread.getLogo(), logoView, R.drawable.group_detail_avatar);
		}

		memberView.setOnClickListener(new View.OnClickListener(){
			public final void onClick(View v) {
				// Only "group" rooms react, opening the forum screen with the forum ID taken from
				// the thread ID; this local forumId hides the field of the same name.
				if (!"group".equals(thread.getType()))
					return;

				{
					String forumId = ChatManager.getTargetIdFromThreadId(thread.getEntityID());

					Intent intent = new Intent(activity, SlidingMenuActivity.class);
					intent.putExtra("forumId", forumId);
					activity.startActivity(intent);
				}
			}
		});
		muteArea = footView.findViewById(R.id.mute_erea);
		muteArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the row flips the checkbox; its listener stores and sends the new state.
				final boolean isToggled = !muteCheckBox.isChecked();
				muteCheckBox.setChecked(isToggled);
			}
		});
		muteCheckBox = (CheckBox) footView.findViewById(R.id.chat_noti_chectbox);
		muteCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public final void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						// The stored pref and the server setting both mean "muted": the box
						// unchecked.
						PrefsUtil.getPrefs(activity).edit().putBoolean("mute_room_" + thread.getEntityID(), !isChecked).apply();
						int mute = !isChecked ? 1 : 0;
						String url = ForumUrls.getSettingAddUrl(activity, "mute_room_" + thread.getEntityID(), mute);
						ApiRequest.send(activity, url, null);
					}
				});
		// With no stored value the room counts as muted, so the box starts unchecked. The listener
		// is already attached, so any state change here runs it, storing the same value again and
		// sending it to the server.
		boolean mute = PrefsUtil.getPrefs(activity).getBoolean("mute_room_" + thread.getEntityID(), true);
		muteCheckBox.setChecked(!mute);
		// Because the details view is added as a list header, both click handlers subtract
		// getHeaderViewsCount() from the position.
		listView.addHeaderView(footView);
		listView.setAdapter(memberAdapter);
		FunctionConfig config = FunctionConfig.getFunctionConfig(activity);
		if (config != null) {
			// A missing config value leaves invites enabled.
			inviteEnabled = ConfigBooleans.getBoolean(config.getChatInviteSwitch(), true);
		}
		// listItems is a field that outlives the view, so rows kept from before are shown again
		// without a fetch, unless the host activity is in search mode.
		if (listItems.size() == 0 || (activity instanceof ChatRoomInfoActivity && ((ChatRoomInfoActivity)activity).isSearchMode())) {
			loadingView = new TapaTalkLoading(activity);
			listView.addFooterView(loadingView);
			loadMembers();
		}
		// The checkbox listeners and menu actions use chatRequest and moderationApi; both are
		// created here before any of them can run.
		chatRequest = new RoomUpdater(activity);
		moderationApi = new BanDialogHelper(activity);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				Image image = (Image) data.getExtras().get("image");
				if(image != null) {
					uploadPhoto(Uri.fromFile(new File(image.getPath())));
				}
			}
			if (requestCode == 1001) {
				uploadPhoto(Uri.fromFile(new File(ImageCachePath.getTempPhotoPath(activity))));
			}
		}
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_invite_layout, null);
		listView = (ListView) view.findViewById(R.id.participates_list);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// More is fetched only for "group" rooms, once the last visible row reaches
					// the end of the adapter and fewer members than totalCount have been requested.
					// For example, first 5 plus visible 5 equals 10 rows.
					int lastInList = firstVisibleItem + visibleItemCount;

					// (page - 1) * pageSize counts the members already requested. For example,
					// with page 3 and pageSize 10 that is 20, so a total of 35 allows another
					// request, while a total of 20 stops paging.
					if (listItems.size() > 0 && (page - 1) * pageSize < totalCount) {
						if (lastInList == totalItemCount && totalItemCount != 0 && "group".equals(thread.getType())) {
							if (listView.getFooterViewsCount() <= 0) {
								// The loading footer is added back only when it is missing, since
								// the response handler removes it.
								listView.addFooterView(loadingView);
							}
							loadMembers();
						}
					}
				}
		});
		return view;
	}

	public final void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Title rows and positions outside listItems are ignored. Guests are asked to log in before
	 * adding people, remove-people opens ChatRemoveUserFragment with a fresh copy of the thread
	 * and the invited IDs, the add-moderator row opens the info pager with type 5, and any other
	 * member opens its profile.
	 */
	public final void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		if (listView.getHeaderViewsCount() > 0) {
			position -= listView.getHeaderViewsCount();
		}
		if (position < 0 || listItems.size() == 0 || position >= listItems.size() || !(listItems.get(position) instanceof BUser)) {
			return;
		}
		BUser user = (BUser) listItems.get(position);
		if ("add_people".equals(user.getEntityID())) {
			if(UserSession.getInstance().isGuest()) {
				new LoginRequiredAction(activity, 0, "data_from_chat").start();
			} else {
				showMemberFragment(2);
			}
		} else if ("remove_people".equals(user.getEntityID())) {
			FragmentTransaction transaction = activity
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content_frame, ChatRemoveUserFragment
					.newInstance(DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, thread.getEntityID()), invitedIds));
			transaction.addToBackStack("ChatRemoveUserFragment");
			transaction.commit();
		} else if ("mod_people".equals(user.getEntityID())) {
			showMemberFragment(5);

		} else {
			ProfileNavigator.openProfile(activity, ((BUser) listItems.get(position)).getEntityID(), "data_from_caht");
		}
	}

	@SuppressWarnings("deprecation")
	public final boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
		try {
			if (listView.getHeaderViewsCount() > 0)
				position = position - listView.getHeaderViewsCount();
			if (position < 0 || position >= listItems.size() || !(listItems.get(position) instanceof BUser))
				return true;
			final BUser user = (BUser) listItems.get(position);
			if (user.getId() != null
					&& (thread.getRole() >= 2 || UserSession
							.getInstance().getPermissionLevel() == 9)) {
				// long click to process user
				if (listItems.size() == 0 || position >= listItems.size() || !(listItems.get(position) instanceof BUser) || userManager.getCurrentUser().getEntityID().equals(user.getEntityID()))
					return true;

				final Dialog optionsDialog = new Dialog(activity);
				optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				optionsDialog.setContentView(R.layout.chat_dialog_list);
				ListView optionsList = (ListView) optionsDialog.findViewById(R.id.chat_dialoglist);
				optionsList.setSelector(R.color.transparent);
				if (ThemeSettings.isLightTheme(activity)) {
					optionsList.setDivider(activity.getResources().getDrawable(R.drawable.gray_drawable));
				} else {
					optionsList.setDivider(activity.getResources().getDrawable(R.drawable.dark_drawable));
				}
				optionsList.setDividerHeight((int) activity.getResources().getDimensionPixelOffset(R.dimen.divider_height));
				optionsDialog.setCancelable(true);
				final List<String> options = new ArrayList<String>();

				// A moderator gets only the remove-moderator option; a member gets set-moderator
				// and remove-from-group.
				if (user.getRole() != 0) {
					options.add(activity.getString(R.string.remove_moderator));
				} else {
					options.add(activity.getString(R.string.set_moderator));
				}
				if (user.getRole() == 0) {
					options.add(activity.getString(R.string.remove_group_user));
				}



				optionsList.setAdapter(new ArrayAdapter(activity, R.layout.tapatalk_simple_list_item_1, options));
				optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("deprecation")
					public final void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						optionsDialog.dismiss();
						final ProgressDialog dialog = new ProgressDialog(
								activity);
						dialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setMessage(activity.getResources().getString(R.string.loading));
						dialog.setCancelable(true);
						dialog.setIndeterminate(true);
						// Choices are matched by their label, not their index, because the list of
						// options depends on the member's role.
						if (options.get(position).equals(activity.getString(R.string.remove_moderator))) {
							dialog.show();
							// Demotion uses a signed url with the session user ID and token, the
							// room ID and the target ID; on success the row moves back into the
							// member section through updateMemberRole(user, 1).
							String url = UrlBuilder.buildSignedUrl(activity, "https://search.chatapp.example/api/firebase/demote_user?au_id=" + UserSession.getInstance().getAuid() + "&token=" + UserSession.getInstance().getToken() + "&room_id=" + thread.getEntityID() + "&target_au_id=" + user.getEntityID());
							moderationApi.postUnbanRequest(url, new BanResultCallback() {
								@Override
								public void onResult(boolean result) {
									dialog.dismiss();
									if (result) {
										updateMemberRole(user, 1);
									} else {
										Toast.makeText(activity, R.string.remove_moderator_failed, Toast.LENGTH_LONG).show();
									}
								}
							});
						} else if (options.get(position).equals(activity.getString(R.string.set_moderator))) {
							dialog.show();
							// Promotion success moves the row into the moderator section through
							// updateMemberRole(user, 0); a failure leaves the list unchanged and
							// shows a toast.
							moderationApi.postDeleteRequest(ForumUrls.getPromoteUserUrl(activity, thread.getEntityID(), user.getEntityID()), new BanResultCallback() {
								@Override
								public void onResult(boolean result) {
									dialog.dismiss();
									if (result) {
										updateMemberRole(user, 0);
									} else {
										Toast.makeText(activity, R.string.set_moderator_failed, Toast.LENGTH_LONG).show();
									}
								}
							});
						} else if (options.get(position).equals(activity.getString(R.string.remove_group_user))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							builder.setMessage(user.getName());
							builder.setNegativeButton(
									activity.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public final void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.setPositiveButton(
									activity.getString(R.string.remove_user),
									new DialogInterface.OnClickListener() {
										public final void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Removal runs only after the confirm dialog; on
											// success updateMemberRole(user, 2) lowers the stored
											// member count.
											moderationApi.postBanRequest(ForumUrls.getBanUserUrl(activity, thread.getEntityID(), user.getEntityID(), false, false), new BanResultCallback() {
												@Override
												public void onResult(boolean result) {
													if(result) {
														Toast.makeText(activity, R.string.baned, Toast.LENGTH_LONG).show();
														updateMemberRole(user, 2);
													} else {
														Toast.makeText(activity, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
													}
												}
											});
										}
									});
							AlertDialog alert = builder.create();
							alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
							alert.show();
						}
					}
				});
				optionsDialog.show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Item IDs 12 to 19 match those added in onPrepareOptionsMenu. Cases that return true skip
	 * super; cases that break, and home, fall through to it.
	 */
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.activity.finish();
			break;
        case 11:
            this.showMemberFragment(2);
            return true;
        case 12: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(thread.getName());
            builder.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton(this.activity.getResources().getString(R.string.feedcard_dialog_unfollow), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Leaving the room deletes the thread through ChatManager and finishes with
                    // result 1, the same result the delete and clear actions use.
                    ChatManager.getInstance().deleteThread(thread, true);
                    ChatRoomSettingFragment.this.activity.setResult(1);
                    ChatRoomSettingFragment.this.activity.finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
            return true;
        }
		case 13:
		// A conversation is preferred over a private message; if the forum supports neither,
		// nothing opens and the item still counts as handled.
		if (this.tapatalkChatBean != null && this.tapatalkChatBean.getForumStatus() != null){
			if (this.tapatalkChatBean.getForumStatus().isSupportConversation()) {
				ContactStarter.openConversation(this.activity, this.tapatalkChatBean.getForumUserName(), this.tapatalkChatBean.getForumStatus());
				return true;
			}
			if (this.tapatalkChatBean.getForumStatus().isPmEnable()) {
				ContactStarter.openPm(this.activity, this.tapatalkChatBean.getForumStatus(), this.tapatalkChatBean.getForumUserName());
				return true;
			}
		}
		return true;
        case 14: {
            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this.activity);
            deleteBuilder.setMessage(thread.getName());
            deleteBuilder.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            deleteBuilder.setPositiveButton(this.activity.getResources().getString(R.string.delete), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    RoomUpdater requester = new RoomUpdater(activity);
                    // Setting 5 deletes the room. The local thread is removed and listeners
                    // notified only on success; a failure closes the dialog without any message.
                    String url = ForumUrls.getUpdateRoomUrl(activity, thread.getEntityID(), 5, true);
                    requester.updateRoom(url, new ChatDataCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                DaoCore.deleteEntity(thread);
                                String roomId = thread.getEntityID();
                                String[] strings = new String[1];
                                strings[0] = roomId;
                                ForumUtils.notifyRoomsDeleted(strings);
                                ForumUtils.refreshForumList();
                                activity.setResult(1);
                                activity.finish();
                            }
                        }

                    });
                }
            });
            AlertDialog alert = deleteBuilder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
            break;
        }
        case 15: {
            AlertDialog.Builder removeBuilder = new AlertDialog.Builder(this.activity);
            removeBuilder.setMessage(thread.getName());
            removeBuilder.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            removeBuilder.setPositiveButton(this.activity.getResources().getString(R.string.del_all_msgs), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    RoomUpdater requester = new RoomUpdater(activity);
                    // The 4 selects clearing all messages. Local messages are deleted, the
                    // clear time stamped and clearChatRoom run only on success.
                    String url = ForumUrls.getUpdateRoomUrl(activity, thread.getEntityID(), 4, true);
                    requester.updateRoom(url, new ChatDataCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                // finish() only schedules the close, so the local message cleanup
                                // below still runs inside this callback.
                                activity.setResult(1);
                                activity.finish();
                                for (BMessage message : DaoCore.fetchEntitiesWithProperty(BMessage.class, BMessageDao.Properties.ThreadId, thread.getId())) {
                                    DaoCore.deleteEntity(message);
                                }
                                thread.setClearTime(new Date());
                                DaoCore.updateEntity(thread);
                                ForumUtils.clearChatRoom(thread.getEntityID());
                            }
                        }

                    });
                }
            });
            AlertDialog alert = removeBuilder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
            break;
        }
        case 16: {
            AlertDialog.Builder disaBuilder = new AlertDialog.Builder(this.activity);
            disaBuilder.setMessage(thread.getName());
            disaBuilder.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            disaBuilder.setPositiveButton(this.activity.getResources().getString(R.string.disassociate), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    RoomUpdater requester = new RoomUpdater(activity);
                    // Setting 6 disassociates the room; only success gives feedback, as a toast.
                    String url = ForumUrls.getUpdateRoomUrl(activity, thread.getEntityID(), 6, true);
                    requester.updateRoom(url, new ChatDataCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                Toast.makeText(activity, activity.getString(R.string.disassociate_success), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            AlertDialog alert = disaBuilder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
            break;
        }
        case 17:
            // Without storage permission the dialog is not shown; a denied request is handled in
            // onRequestPermissionsResult.
            if (StringUtil.checkPermission(this.activity, this)) {
                ChangePhotoDialog.create(this.activity, this).show();
                break;
            }
            return true;
        case 18: {
            AlertDialog.Builder nameBuilder = new AlertDialog.Builder(this.activity);
            nameBuilder.setTitle(this.activity.getString(R.string.change_group_name));
            View layout = LayoutInflater.from(this.activity).inflate(R.layout.signature_customizeview, null);
            final EditText text = (EditText)layout.findViewById(R.id.customize);
            text.setText(thread.getName());
            nameBuilder.setView(layout);
            nameBuilder.setPositiveButton(this.activity.getString(R.string.yes), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // An empty name is ignored and the dialog just closes.
                    if (text.getText().length() > 0) {
                        final ProgressDialog progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                        progressDialog.setCancelable(true);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                        String url = ForumUrls.getUpdateRoomUrl(activity, thread.getEntityID(), 0, text.getText().toString());
                        chatRequest.updateRoom(url, new ChatDataCallback() {
                            @Override
                            public void onResult(boolean result) {
                                progressDialog.dismiss();
                                if (result) {
                                    Toast.makeText(activity, R.string.change_name_success, Toast.LENGTH_SHORT).show();
                                    StringUtil.hideSoftKeyboard(activity, activity.getCurrentFocus());
                                    thread.setName(text.getText().toString());
                                    // Clearing NotChangeName makes the share subject include the
                                    // new room name.
                                    thread.setNotChangeName(false);
                                    DaoCore.updateEntity(thread);
                                    nameView.setText(thread.getName());
                                    ForumUtils.notifyChatChanged();
                                } else {
                                    Toast.makeText(activity, R.string.change_name_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
            nameBuilder.setNegativeButton(this.activity.getString(R.string.button_no), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            AlertDialog alert = nameBuilder.create();
            alert.setOnShowListener(new Dialog.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialog) {
                    // The keyboard is requested 200 ms after the dialog appears, so the edit field
                    // is on screen when it asks for input.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                }
            });
            alert.show();
            break;
        }
        case 19: {
            AlertDialog.Builder descBuilder = new AlertDialog.Builder(this.activity);
            descBuilder.setTitle(this.activity.getString(R.string.chat_description));
            View layout = LayoutInflater.from(this.activity).inflate(R.layout.signature_customizeview, null);
            final EditText text = (EditText)layout.findViewById(R.id.customize);
            text.setText(thread.getDescription());
            descBuilder.setView(layout);
            descBuilder.setPositiveButton(this.activity.getString(R.string.yes), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // An empty description is ignored, so an existing description cannot be
                    // cleared from here.
                    if (text.getText().length() > 0) {
                        RoomUpdater requester = new RoomUpdater(activity);
                        String url = ForumUrls.getUpdateRoomUrl(activity, thread.getEntityID(), 2, text.getText().toString());
                        requester.updateRoom(url, new ChatDataCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    thread.setDescription(text.getText().toString());
                                    if (memberCountView != null) {
                                        memberCountView.setText(thread.getDescription());
                                    }
                                    DaoCore.updateEntity(thread);
                                }
                            }
                        });
                    }
                }
            });
            descBuilder.setNegativeButton(this.activity.getString(R.string.button_no), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            AlertDialog alert = descBuilder.create();
            alert.setOnShowListener(new Dialog.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialog) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                }
            });
            alert.show();
            break;
        }
        }
		return super.onOptionsItemSelected(item);
	}

	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Menus are rebuilt each time they are prepared, so group 0 is cleared first to keep items
		// from being added twice. Before onActivityCreated has set activity, no items are added.
		menu.removeGroup(0);
		if (this.activity == null) return;
		if (this.tapatalkChatBean != null && this.tapatalkChatBean.getForumStatus() != null){
			MenuItem item = menu.add(0, 13, 1, this.activity.getString(R.string.switch_pm));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		// Leaving is offered only to room roles 0 and 1, and clearing and deleting only to role
		// above 1 or permission level 9.
		if (this.thread.getRole() <= 1){
			MenuItem item = menu.add(0, 12, 1, this.activity.getString(R.string.feedcard_dialog_unfollow));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		boolean showMenu = false;

		if ("invitegroup".equals(this.thread.getType())){
			// In "invitegroup" rooms, name, photo and description editing is open to anyone with a
			// role above 0, and to everyone when the room is private.
			showMenu = thread.getRole() > 0 || !thread.isPublicRoom();
		} else if ("group".equals(this.thread.getType()) && UserSession.getInstance().getPermissionLevel() == 9) {
			showMenu = true;
		}
		if (showMenu) {
			MenuItem item = menu.add(0, 18, 1, this.activity.getString(R.string.change_group_name));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			item = menu.add(0, 17, 1, this.activity.getString(R.string.change_group_photo));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			item = menu.add(0, 19, 1, this.activity.getString(R.string.change_group_description));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		if (!"1to1".equals(this.thread.getType()) &&
				(this.thread.getRole() > 1 || UserSession.getInstance().getPermissionLevel() == 9)) {
			MenuItem item = menu.add(0, 15, 1, this.activity.getString(R.string.del_all_msgs));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			item = menu.add(0, 14, 1, this.activity.getString(R.string.delete_group));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		if (UserSession.getInstance().getPermissionLevel() == 9 && "group".equals(this.thread.getType())) {
			MenuItem item = menu.add(0, 16, 1, this.activity.getString(R.string.disassociate_room));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a denied storage request is handled, by showing the permission explanation; after a
		// grant the user has to pick the photo action again.
		if (requestCode == StringUtil.REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			new PermissionRequestTask(activity, PermissionRequestTask.STORAGE).show();
		}
	}

	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The thread is saved as a Serializable under "bthread", which onActivityCreated reads
		// back.
		outState.putSerializable("bthread", thread);
	}
}
