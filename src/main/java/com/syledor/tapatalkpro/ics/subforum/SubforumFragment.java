/*
 * Shows one subforum's contents in a ListView and keeps the action bar and options menu in step
 * with it. onActivityCreated gets the Subforum and its type back from the saved-state bundle. It
 * then builds a SubforumAdapter over the list that onCreateView inflated. Without a subforum no
 * adapter is built, and later handlers skip their adapter work. Each invalidateOptionsMenu makes
 * onPrepareOptionsMenu rebuild the items from the login state, forum capabilities and subscription
 * flag, and onOptionsItemSelected maps their ids to actions. A submitted search query opens
 * SearchActivity limited to this subforum.
 */
package com.syledor.tapatalkpro.ics.subforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeAction;
import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.adapter.subscription.SubforumAdapter;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.ics.ForumOptionsFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ForumFragmentHost;
import com.syledor.tools.activity.ActionBarHost;

public final class SubforumFragment extends ForumOptionsFragment
	implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, ForumFragmentHost {

	/**
	 * Passed to the adapter and kept across recreation under the "type" key.
	 */
	private String forumType;
	private int menuItemPosition = -1;
	public Subforum subforum;
	private ActionBar actionBar;
	private boolean hideMenu;
	private SearchView searchView;
	private MenuItem searchMenuItem;
	private SubforumSubscribeAction subscribeAction;

	private String searchQuery;

	public final void setSearchQuery(final String query) {
		searchQuery = query;
	}

	@Override
	public final String getSearchQuery() {
		return searchQuery;
	}

	View loadingView;

	ListView listView;

	/**
	 * Needs both actionBar and subforum to be set. It puts the subforum name in the title and
	 * clears any subtitle left behind by another screen.
	 */
	private void updateActionBar() {
		activity.resetActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(subforum.getName());
		actionBar.setSubtitle(null);
	}

	/**
	 * The action bar is fetched only the first time; later calls keep it and only reapply the
	 * title.
	 */
	@Override
	public final void attachActivity(final ActionBarHost actionbarhost) {
		if (actionBar == null) {
			actionBar = actionbarhost.getSupportActionBar();
		}
		updateActionBar();
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		activity = (ActionBarHost) getActivity();

		// Must run before updateActionBar below, which uses actionBar.
		actionBar = (((ActionBarHost) getActivity()).getSupportActionBar());

		// The keys "forum" and "type" match the ones written in onSaveInstanceState, so a
		// recreated fragment shows the same subforum.
		if (savedInstanceState != null) {
			subforum = (Subforum) savedInstanceState
					.getSerializable("forum");
			forumType = savedInstanceState.getString("type");
		}

		// The adapter is built only when a subforum exists, so listAdapter can stay null and
		// every later use checks for that.
		if (getActivity() != null && subforum != null) {
			activity = (ActionBarHost) this.getActivity();
			updateActionBar();
			// listView is already set at this point because the fragment lifecycle runs
			// onCreateView before onActivityCreated.
			listAdapter = new SubforumAdapter(activity,
					((SlidingMenuActivity) activity).forumStatus.getUrl(),
					subforum, listView, forumType);
			listView.setDivider(null);
			listView.setSelector(R.color.transparent);
			// Long-press menus are attached only for a logged-in user.
			if (forumStatus != null && forumStatus.isLogin())
				listView.setOnItemLongClickListener(new SubforumLongClickListener(this));
			this.getActivity().invalidateOptionsMenu();
		}

		loadingView = new TapaTalkLoading(this.getActivity());
		this.getActivity().invalidateOptionsMenu();
		subscribeAction = new SubforumSubscribeAction(getActivity());

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only request code 1 with RESULT_OK reloads the list; any other result goes straight to
		// the superclass.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			listAdapter.refresh();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public final boolean onClose() {

		// Returning false lets SearchView run its default close behaviour.
		return false;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getActivity() != null) {
			if (this.getActivity() instanceof SlidingMenuActivity) {
				// forumStatus is taken from the host only when it is a SlidingMenuActivity;
				// otherwise it stays as it was, and the menu and subscribe code check it for null.
				forumStatus = ((SlidingMenuActivity) this.getActivity()).forumStatus;
			}
			if (!hideMenu) {
				this.setHasOptionsMenu(true);
			}
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ics_subforum_layout, container,
				false);
		listView = (ListView) view.findViewById(R.id.subforum);
		return view;
	}

	@Override
	public final void onHiddenChanged(final boolean hidden) {

		super.onHiddenChanged(hidden);
		// When the fragment is shown again, its title replaces whatever the previously visible
		// fragment set. The list is redrawn only if SlidingMenuActivity.refreshNeeded is set.
		if (!hidden && subforum != null) {
			updateActionBar();
			if (SlidingMenuActivity.refreshNeeded) {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home :
			// Only hides the soft keyboard. If the search item was never inflated, searchView is
			// null, and the resulting exception is swallowed so Home still returns true.
			try {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						searchView.getWindowToken(), 0);
			} catch (Exception e) {

			}
			return true;
			// Refresh item. Without an adapter the case falls through to the superclass.
			case 1001 :
			if (listAdapter != null) {
				listAdapter.refresh();
				return true;
			}
			break;
			case 1002 :
			((SlidingMenuActivity) this.getActivity()).toggleSlidingMenu();
			return true;
			case 1004 :
			if (listAdapter != null) {
				((SubforumAdapter) listAdapter).createTopic();
				return true;
			}
			break;

			// Subscribes against both forumStatus and its tapatalkForum. The menu is invalidated
			// either way so it is rebuilt from the current isSubscribe value.
			case 1003 :
			if (subscribeAction !=null&&forumStatus!=null) {
				subscribeAction.subscribe(forumStatus, subforum);
				subscribeAction.subscribe(forumStatus.tapatalkForum, subforum);
			}
			getActivity().invalidateOptionsMenu();
			return true;
			case 1007 :
			if (subscribeAction !=null&&forumStatus!=null) {
				subscribeAction.unsubscribe(forumStatus, subforum);
				subscribeAction.unsubscribe(forumStatus.tapatalkForum, subforum);
			}
			getActivity().invalidateOptionsMenu();
			return true;
			// Mark-read goes through the adapter's own ForumStatus, with the adapter passed along.
			case 1030 :
			if (listAdapter != null) {
				listAdapter.getForumStatus().markSubForumRead(listAdapter, activity);
				return true;
			}
			break;
			default :
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Items are added afresh on each call, so clearing first prevents duplicates after every
		// invalidateOptionsMenu.
		menu.clear();
		if (!((SlidingMenuActivity) this.getActivity()).hideOptionsMenu) {
			// The search view appears only when the forum allows search and advanced search.
			if (forumStatus != null && forumStatus.isCanSearch()
					&& forumStatus.isAdvancedSearch()) {
				getActivity().getMenuInflater().inflate(
						R.menu.searchview_in_actionbar, menu);
				searchMenuItem = menu.findItem(R.id.action_search);
				searchMenuItem.setIcon(R.drawable.ic_menu_search_dark);
				searchView = (SearchView) searchMenuItem.getActionView();
				// The plate view is cast to ViewGroup; a missing id there would throw here.
				searchView.requestFocus();
				// the search plate is only reachable through its framework id
				int searchPlateId = getResources().getIdentifier(
						"android:id/search_plate", null, null);
				((ViewGroup) searchView.findViewById(searchPlateId))
						.setBackgroundResource(R.drawable.search_line);
				searchView.setOnQueryTextListener(this);
				searchView.setOnCloseListener(this);
			}
			if (forumStatus != null && forumStatus.isLogin()) {
				if (listAdapter != null
						&& ((SubforumAdapter) listAdapter).canCreateTopic()) {
					// SHOW_AS_ACTION_ALWAYS keeps New Topic in the action bar; the other items
					// use SHOW_AS_ACTION_NEVER and stay in the overflow.
					menu.add(0, 1004, 1,
							getString(R.string.forumnavigateactivity_menu_newtopic))
							.setIcon(R.drawable.bubble_edit_dark)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
				// Subscribe (1003) and unsubscribe (1007) are mutually exclusive because they test
				// opposite values of isSubscribe.
				if (subforum != null && !subforum.isSubscribe()) {
					menu.add(0, 1003, 1,
							getString(R.string.forumnavigateactivity_menu_subscribe))
							.setIcon(R.drawable.menu_follow_dark)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
				if (subforum != null && subforum.isSubscribe()) {
					menu.add(0, 1007, 1,
							getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe))
							.setIcon(R.drawable.menu_followed_dark)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
				// Mark-read is offered only when the forum supports it and the subforum is not
				// sub-only.
				if (forumStatus != null && forumStatus.isMarkSubForum()
						&& subforum != null && !subforum.isSubOnly()) {
					menu.add(0, 1030, 1,
							getString(R.string.forumnavigateactivity_menu_markread))
							.setIcon(R.drawable.menu_mark_read_new)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
			}
			// Refresh is available without login, but not for sub-only subforums.
			if (subforum != null && !subforum.isSubOnly()) {
				menu.add(0, 1001, 1,
						getString(R.string.forumnavigateactivity_menu_refresh))
						.setIcon(R.drawable.menu_refresh_new_dark)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
		}
	}

	@Override
	public final boolean onQueryTextChange(final String newText) {
		// Returning false leaves text changes to SearchView's default handling; only submission
		// acts.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(final String query) {

		// Builds search criteria scoped to this subforum: the trimmed keyword with the subforum's
		// id and name. For example, "  hops " is searched as "hops".
		AdvancesearchContrast contrast = new AdvancesearchContrast();
		contrast.KEYWORD = query.trim();
		contrast.SHOWPOSTS = false;
		contrast.FORUMID = subforum.getSubforumId();
		contrast.FORUMNAME = subforum.getName();
		Intent intent = new Intent(activity, SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("contrast", contrast);
		bundle.putSerializable("tapatalk_forum_id", forumStatus.getId());
		bundle.putString("data_from", "data_from_subforumb");
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// After launching the search, the keyboard is hidden and focus cleared so the query field
		// does not stay active on return.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager
				.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		searchView.clearFocus();
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Redraws the nested adapter on return, for example after a topic was read elsewhere.
		if (listAdapter != null
				&& ((SubforumAdapter) listAdapter).getInnerAdapter() != null) {
			((SubforumAdapter) listAdapter).getInnerAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("forum", subforum);
		outState.putString("type", forumType);
	}

}
