/*
 * Shows the results of a forum topic search in a list that loads more pages as the user scrolls to
 * its end. On creation it sets up the list, adapter and action bar. It then checks whether the
 * current login state allows searching, and starts either the advanced search (search) or the
 * index-range topic search (loadPage), depending on what the forum supports. Both loaders add rows
 * to the shared topics list in their callback, remove the loading footer and clear the loading
 * flag. onScroll reads that flag together with hasMore and page to start the next page, and the
 * filter menu item reopens the search form with the current parameters.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.TopicSearchCallback;
import com.syledor.tapatalkpro.action.TopicSearchLoader;
import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.search.SearchTopicAdapter;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ActivityResultListener;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;
import java.util.List;

public final class AdvanceSearchResultFragment extends BaseTapatalkFragment implements AbsListView.OnScrollListener, ActivityResultListener {
    private ActionBar actionBar;
    /**
     * Set to the host activity in onActivityCreated and passed to the loaders, the adapter and the
     * thread-opening calls.
     */
    ActionBarHost activity;
    SearchTopicAdapter adapter;
    /**
     * A TapaTalkLoading row that is shown as the list footer while a page request is running and
     * removed when its callback arrives.
     */
    View footerView;
    private TopicSearchLoader searchTask;
    private String searchSource;
    private View rootView = null;
    /**
     * Copied from SHOWPOSTS. When true, a click opens the thread at the post instead of opening it
     * from the start.
     */
    boolean openPostsMode = false;
    ForumStatus forumStatus = null;
    public ListView listView = null;
    private AdvancesearchContrast searchParams = null;
    private String title = null;
    /**
     * The same list object is given to the adapter, so adding to it and calling
     * notifyDataSetChanged is how rows appear.
     */
    List<Object> topics;
    /**
     * True from the start of a request until its callback runs. onScroll will not start a second
     * load while it is set.
     */
    boolean loading = false;
    /**
     * The page number is 1-based. onScroll raises it before each load, and a load-more that comes
     * back empty lowers it again and stops paging.
     */
    public int page = 1;
    /**
     * Only loadPage's index arithmetic uses this; the advanced search sends the page number
     * itself.
     */
    public int pageSize = 20;
    /**
     * Taken from the first result that arrives and never updated after that. Paging stops once the
     * row count equals it.
     */
    int totalCount = 0;
    public boolean totalCountKnown = false;

    /**
     * Set by onScroll before each load-more and never reset here. Only when it is set does an
     * empty later page undo the page increment.
     */
    public boolean loadingMore = false;
    public boolean hasMore = true;

    /**
     * The fields are assigned directly rather than through an arguments bundle. onActivityCreated
     * reads all three of them.
     */
    public static AdvanceSearchResultFragment newInstance(ForumStatus forumStatus, AdvancesearchContrast searchParams, String searchSource) {
        AdvanceSearchResultFragment fragment = new AdvanceSearchResultFragment();
        fragment.forumStatus = forumStatus;
        fragment.searchParams = searchParams;
        fragment.searchSource = searchSource;
        return fragment;
    }

    /**
     * Runs the advanced search for the current page. isNew is true for the first load and false
     * for load-more.
     */
    private void search(boolean isNew) {
        loading = true;
        if (searchTask != null) {
            searchTask = new TopicSearchLoader(activity, forumStatus);
        }
        searchTask.advancedSearch(searchParams.KEYWORD, searchParams.TITLEONLY, searchParams.SHOWPOSTS,
                searchParams.USERID, searchParams.USERNAME, searchParams.THREADID,
                searchParams.FORUMID, page, isNew, false, new TopicSearchCallback() {
                    @Override
                    public final void onSearchLoaded(SearchResultBean resultBean) {
                        // The footer is only present while a request runs, so it is removed before
                        // the new rows are shown.
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                        if (!totalCountKnown) {
                            totalCountKnown = true;
                            totalCount = resultBean.getTotalCount();
                        }

                        // The first page replaces any rows the list already holds; later pages are
                        // appended after them.
                        if (page == 1) {
                            topics.clear();
                        }
                        if (resultBean.getTopics() != null && resultBean.getTopics().size() > 0) {
                            for (Topic topic: resultBean.getTopics()) {
                                topics.add(topic);
                            }
                            // Paging stops when the appended rows reach the reported total. For
                            // example, with totalCount 45, the load that brings topics.size() to
                            // 45 sets hasMore to false.
                            if (topics.size() == totalCount) {
                                hasMore = false;
                            }
                        } else {
                            // An empty first page shows a single NoTopicView placeholder row and
                            // stops paging. An empty later page rolls the page number back and stops paging.
                            if (page == 1) {
                                hasMore = false;
                                adapter.noResults = true;
                                topics.add(new NoTopicView());
                            } else {
                                // onScroll raised page before this request, so the empty result
                                // puts it back to the last page that had rows.
                                if (loadingMore) {
                                    page--;
                                }
                                hasMore = false;
                            }
                        }
                        // The adapter is notified only after topics has changed, so the new or
                        // placeholder rows are drawn together.
                        adapter.notifyDataSetChanged();
                        loading = false;
                    }
                });
    }

    /**
     * Checks the item through the list's own adapter, which may be a wrapper that includes the
     * footer. Footer and placeholder positions return an empty string, so callers test the result
     * with instanceof Topic.
     */
    public final Object getListItem (int pos) {
        return listView.getAdapter().getItem(pos) instanceof Topic ? adapter.getItem(pos) : "";
    }

    @Override
    public final void configureActionBar (ActionBarHost activityA) {
        if (actionBar == null) {
            actionBar = activityA.getSupportActionBar();
        }
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        if (title != null) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle(R.string.searchactivity_search_advance);
        }
    }

    /**
     * The plain topic search pages by inclusive start and end indexes. For example, with pageSize
     * 20, page 3 gives end = 59 and start = 40, and page 1 uses 0..19.
     */
    private void loadPage(boolean isNew) {
        // Unlike search, this callback never clears topics on page 1, so its rows are only ever
        // appended.
        loading = true;
        if (searchTask != null) {
            searchTask = new TopicSearchLoader(activity, forumStatus);
        }
        int start = 0;
        // The page-1 end index is written as 19 and does not follow pageSize. Later pages use
        // pageSize.
        int end = 19;
        if (page != 1) {
            end = pageSize * page - 1;
            start = end - (pageSize - 1);
        }
        searchTask.searchTopics(searchParams.KEYWORD, start, end, searchParams.FORUMID, isNew, new TopicSearchCallback() {

            @Override
            public final void onSearchLoaded(SearchResultBean resultBean) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                if (!totalCountKnown) {
                    totalCountKnown = true;
                    totalCount = resultBean.getTotalCount();
                }
                if (resultBean.getTopics() != null && resultBean.getTopics().size() > 0) {
                    for (Topic topic: resultBean.getTopics()) {
                        topics.add(topic);
                    }
                    if (topics.size() == totalCount) {
                        hasMore = false;
                    }
                } else {
                    if (page == 1) {
                        hasMore = false;
                        adapter.noResults = true;
                        topics.add(new NoTopicView());
                    } else {
                        if (loadingMore) {
                            page--;
                        }
                        hasMore = false;
                    }
                }
                adapter.notifyDataSetChanged();
                loading = false;
            }
        });
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ActionBarHost) getActivity();
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        footerView = new TapaTalkLoading(activity);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        if (searchParams != null) {
            openPostsMode = searchParams.SHOWPOSTS;
        }
        if (topics == null) {
            topics = new ArrayList<>();
        }
        // The adapter exists only when forum status, search parameters and the host are all
        // present. The load and click code further down runs only inside a similar check.
        if (forumStatus != null && searchParams != null && activity != null) {
            adapter = new SearchTopicAdapter(activity, topics, forumStatus, searchSource);
            listView.setAdapter(adapter);
        }
        // A non-empty keyword becomes the action bar title; otherwise the default title stays.
        if (searchParams != null && !searchParams.KEYWORD.equals("")) {
            title = searchParams.KEYWORD;
        }
        if (title != null) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle(R.string.searchactivity_search_advance);
        }
        AdvanceSearchState.TAB_LATEST = true;
        if (activity != null && forumStatus != null) {
            SlidingMenuHelper.update(activity);
            searchTask = new TopicSearchLoader(activity, forumStatus);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Placeholder and footer rows fail this check, so clicking them does nothing.
                    if (getListItem(position) instanceof Topic) {
                        if (!openPostsMode) {
                            ((Topic)getListItem(position)).openThreadActivity(activity,
                                    forumStatus);
                        } else {
                            ((Topic) getListItem(position)).openThreadByPost(activity, forumStatus, "");
                        }
                        // Records the clicked row so the adapter can draw it as selected.
                        adapter.selectedPosition = position;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            boolean isCanSearch = false;
            // Logged-in users are checked against isCanSearch, and guests against isGuestSearch.
            if (forumStatus.isLogin()) {
                isCanSearch = forumStatus.isCanSearch();
            } else {
                isCanSearch = forumStatus.isGuestSearch();
            }
            if (isCanSearch) {
                if (forumStatus.isAdvancedSearch()) {
                    search(true);
                } else {
                    loadPage(true);
                }
            } else {
                // Without search permission the list shows a single placeholder row, drops the
                // footer and turns off paging, so no request is ever sent.
                topics.add(new NoTopicView());
                adapter.notifyDataSetChanged();
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                hasMore = false;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.advance_result_layout, null);
        listView = (ListView) rootView.findViewById(R.id.search_listView);

        return rootView;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        actionBar.setDisplayShowTitleEnabled(true);
        SlidingMenuHelper.update(activity);
        if (!hidden && title != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(null);
        } else {
            actionBar.setTitle(R.string.searchactivity_search_advance);
            actionBar.setSubtitle(null);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = false;
        switch (item.getItemId()) {
            // The filter item added in onPrepareOptionsMenu. It pushes the search form with the
            // current parameters onto whichever host activity type is present.
            case 1082:
                AdvanceSearchFragment fragment = AdvanceSearchFragment.newInstance(forumStatus, "", searchParams, searchSource);
                if (getActivity() instanceof AdvanceSearchActivity) {
                    ((AdvanceSearchActivity) getActivity()).pushFragment(fragment, "advance_fragment_stack_tag", true);
                } else if (getActivity() instanceof SearchActivity) {
                    ((SearchActivity) activity).pushFragment(fragment, "advance_fragment_stack_tag", true);
                }
                isConsume = true;
                break;
            // The home button closes the whole host activity, not just this fragment.
            case android.R.id.home:
                getActivity().finish();
                isConsume = true;
                break;
            default:
                isConsume = super.onOptionsItemSelected(item);
                break;
        }
        return isConsume;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes group-0 items left by other fragments before the filter item is added again. The
        // filter item is only offered when the forum supports advanced search.
        menu.removeGroup(0);
        if (forumStatus != null && forumStatus.isAdvancedSearch()) {
            MenuItem item = menu.add(0, 1082, 0, getString(R.string.searchactivity_search_result_title));
            item.setIcon(R.drawable.filter_icon_dark);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }


    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // totalItemCount includes the footer row. The check fires when the last row is visible, no
        // request is running and more pages are expected.
        if (totalItemCount != 0) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && (!loading)
                    && hasMore) {
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                // The page is raised before the request is sent, and the callback rolls it back if
                // the page comes back empty.
                page++;
                loadingMore = true;

                if (forumStatus.isAdvancedSearch()) {
                    this.search(false);
                } else {
                    this.loadPage(false);
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
