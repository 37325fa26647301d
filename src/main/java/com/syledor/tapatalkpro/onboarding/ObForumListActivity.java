/*
 * Lets the user pick forums during onboarding from a paged search built from the keywords passed
 * in the intent. loadForums fetches one page, merges plain and recommended results into the shared
 * forums list and advances page. Both the scroll listener and loadForums itself call it again
 * while the list bottom is visible. The requesting, reachedEnd and page fields gate those calls,
 * so one request runs at a time and none runs after an empty page. Following a forum in the
 * adapter enables the Next menu item, which sends the picked forum ids off to fetch recommended
 * people.
 */
package com.syledor.tapatalkpro.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.RecommendPeopleAction;
import com.syledor.tapatalkpro.action.search.ForumSearchAction;
import com.syledor.tapatalkpro.action.search.ForumSearchCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.CardDividerDecoration;
import com.syledor.tapatalkpro.ics.tapatalkid.LoadingDialog;
import com.syledor.tapatalkpro.ics.tapatalkid.RetryListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ActivityTools;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;

public class ObForumListActivity extends ActionBarHost {

    ForumListAdapter adapter;
    private ArrayList<String> keywords = new ArrayList<>();
    ArrayList<InterestTag> interestTags = new ArrayList<>();
    private ArrayList<InterestTag> interestCategories = new ArrayList<>();
    ArrayList<TapatalkForum> forums = new ArrayList<>();
    TextView noDataView;
    LinearLayoutManager layoutManager;
    View loadingView;
    /**
     * Read by onPrepareOptionsMenu; it becomes true once at least one forum is followed.
     */
    boolean nextEnabled = false;
    int forumCount = 0;
    /**
     * The next page to request. It stays 1 until a page with results arrives, so a value of 1
     * means nothing has been shown yet.
     */
    int page = 1;
    boolean reachedEnd = false;
    boolean requesting = false;

    final void loadForums() {
        // Set first so the scroll listener starts no second request while this one runs; the
        // callback clears it.
        requesting = true;
        String query = StringUtil.join(keywords);
        ArrayList<String> interestTagIds = new ArrayList<>();
        for (InterestTag i : interestTags) {
            interestTagIds.add(i.getId() + "");
        }
        ArrayList<String> interestCategoryIds = new ArrayList<>();
        if (interestCategories != null && interestCategories.size() > 0) {
            for (InterestTag i : interestCategories) {
                interestCategoryIds.add(i.getId() + "");
            }
        }
        ForumSearchAction searchAction = new ForumSearchAction(this);
        // Each call asks for the page held in the page field; the other search arguments are
        // fixed.
        searchAction.search(query, 1, 1, "all", page, new ForumSearchCallback() {
            @Override
            public final void onForumsLoaded(ArrayList<?> newForums, ArrayList<TapatalkForum> recommendForums, String label) {
                ArrayList<TapatalkForum> addForums = new ArrayList<>();
                if (newForums != null) {
                    // Only TapatalkForum elements are kept from the untyped result list, and
                    // recommended forums are appended after them.
                    for (Object f : newForums) {
                        if (f instanceof TapatalkForum) {
                            addForums.add((TapatalkForum) f);
                        }
                    }
                }

                if (recommendForums != null) {
                    addForums.addAll(recommendForums);
                }

                requesting = false;
                // An empty combined batch marks the end, so later scrolls request nothing more.
                reachedEnd = StringUtil.isEmpty(addForums);
                // A first-page load, including a retry, replaces the list instead of appending to
                // it.
                if (page == 1) forums.clear();
                forums.addAll(addForums);
                loadingView.setVisibility(View.GONE);
                // With nothing loaded at all, the no-data text and a network error dialog appear.
                // page is not incremented in this case, so the retry asks for page 1 again.
                if (StringUtil.isEmpty(forums)) {
                    noDataView.setVisibility(View.VISIBLE);
                    TapatalkIdSignHelper.showNetworkErrorDialog(ObForumListActivity.this, interestTags, null, null, new RetryListener() {
                        @Override
                        public final void onRetry() {
                            noDataView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                            loadForums();
                        }
                    });
                } else {
                    page++;
                    // The second argument tells the adapter whether more pages may follow.
                    adapter.setForums(forums, !reachedEnd);
                }

                // A page too short to fill the screen produces no scroll event, so the bottom
                // check is repeated here. For example, first visible 0 plus 6 children against 6
                // items gives 6 >= 6, and the next page loads.
                if (!requesting && !reachedEnd && page != 1) {

                    int lastVisibleItem = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // -1 means nothing is laid out yet
                    boolean isBottom = lastVisibleItem == -1 || (lastVisibleItem != 0 && lastVisibleItem >= totalItemCount);

                    if (isBottom && page != 1) {
                        loadForums();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeUtil.applyTheme(this);
        StringUtil.prepareActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_forumlist_layout);

        View toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        ActionBar actionbar = getSupportActionBar();

        if (actionbar != null) actionbar.setDisplayHomeAsUpEnabled(true);
        setHomeIcon(R.drawable.app_back);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.all_white));

        if (actionbar != null)
            actionbar.setBackgroundDrawable(colorDrawable);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.ob_forum_list_title);

        TapatalkTracker.getInstance().trackEvent("ob_pick_int_forum");
        ActivityTools.setup(this);

        OnboardingSession.getInstance().addActivity(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ob_forum_list_recycler_view);
        loadingView = findViewById(R.id.ob_forum_list_loading);
        noDataView = (TextView) findViewById(R.id.ob_forum_list_result_nodata);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ForumListAdapter(this);
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemDecoration itemDecoration = new CardDividerDecoration(this, CardPositionStatus.margin_bottom);
        ((CardDividerDecoration) itemDecoration).setLightDivider(true);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // move down
                if (dy > 0) {
                    if (!requesting && !reachedEnd && page != 1) {

                        int lastVisibleItem = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        // A sum of 0 or -1 never counts as the bottom here: 0 is excluded
                        // outright, and -1 can never be >= the item count.
                        boolean isBottom = (lastVisibleItem != 0) && lastVisibleItem >= totalItemCount;

                        if (isBottom && page != 1) {
                            loadForums();
                        }
                    }
                }
            }
        });

        adapter.setListener(new ForumFollowListener() {
            @Override
            public final void onFollowChanged() {
                // Recounts followed forums on each change and rebuilds the menu, so the Next
                // item's enabled state follows the count.
                forumCount = adapter.getFollowedForums().size();
                nextEnabled = forumCount > 0;
                invalidateOptionsMenu();
            }
        });

        // The extras are read before the first loadForums. loadForums iterates interestTags
        // without a null check, so the interest_tags extra must be present.
        keywords = getIntent().getExtras().getStringArrayList("keyword");
        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");
        interestCategories = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_categories");
        OnboardingAccountHelper.reset();
        OnboardingAccountHelper.init(this);

        loadForums();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // 0x1100 (4352) is the Next item added in onPrepareOptionsMenu. Tapping it records this
        // screen as the last step, then fetches people recommended for the followed forums' ids
        // while a loading dialog shows. ForumListPeopleCallback receives the dialog and the picks.
        if (item.getItemId() == 0x1100) {

            if (adapter != null) {

                ArrayList<TapatalkForum> accepted = adapter.getFollowedForums();
                TapatalkTracker.getInstance().trackEvent("ob_pick_int_forums_next", "forum_number", accepted.size());
                OnboardingPrefs.saveLastStep(ObForumListActivity.class);
                String forumIds = StringUtil.getForumIds(accepted);
                RecommendPeopleAction addAction = new RecommendPeopleAction(ObForumListActivity.this);
                LoadingDialog dialog = new LoadingDialog(ObForumListActivity.this);
                dialog.show();
                addAction.fetch(forumIds, new ForumListPeopleCallback(ObForumListActivity.this, accepted, dialog));

            }

        } else if (android.R.id.home == item.getItemId()) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // onPrepareOptionsMenu can run many times on the same menu, so group 0 is cleared first to
        // keep a single Next item.
        menu.removeGroup(0);

        MenuItem nextItem = menu.add(0, 0x1100, 0, getString(R.string.ob_next));
        nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        nextItem.setEnabled(nextEnabled);

        return true;
    }

}
