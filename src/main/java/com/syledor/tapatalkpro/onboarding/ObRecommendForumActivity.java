/*
 * Shows forums recommended from the ones the user already followed, passed in as followed_forums,
 * ten per page. loadForums appends each page to recommendedForums and keeps requesting while the
 * list bottom stays visible; the scroll listener asks for more as the user scrolls down. The snack
 * bar action and the Next menu item both call submitSelection. It merges the new picks with the
 * earlier forums and fetches people recommended for the combined set. The loading, reachedEnd and
 * page fields gate paging, so one request runs at a time and none runs after an empty page.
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

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.RecommendForumAction;
import com.syledor.tapatalkpro.action.RecommendForumListener;
import com.syledor.tapatalkpro.action.RecommendPeopleAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.LoadingDialog;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapatalkSnackView;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;

public class ObRecommendForumActivity extends ActionBarHost {

    TapatalkSnackView snackView;
    ForumListAdapter adapter;

    /**
     * Forums followed on the previous step. Their ids seed every recommendation request, and they
     * are added to any submission.
     */
    private ArrayList<TapatalkForum> followedForums = new ArrayList<>();
    /**
     * The next page to request. It starts at 1 and is raised only by a non-empty page.
     */
    int page = 1;
    boolean loading;
    boolean reachedEnd;
    ArrayList<TapatalkForum> recommendedForums = new ArrayList<>();
    View loadingView;
    View noDataView;
    LinearLayoutManager layoutManager;

    final void loadForums() {
        loading = true;
        String forumIds = StringUtil.getForumIds(followedForums);
        RecommendForumAction recommend_action = new RecommendForumAction(ObRecommendForumActivity.this);
        // Asks for the page in the page field, at 10 forums per page, keyed by the previously
        // followed forums' ids.
        recommend_action.fetch(forumIds, page, 10, new RecommendForumListener() {
            @Override
            public final void getForumsSucceed(ArrayList<TapatalkForum> forums, String forumIds) {
                loading = false;
                loadingView.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(forums)) {
                    reachedEnd = false;
                    page += 1;
                    // New forums are appended, so the adapter always receives the whole
                    // accumulated list; true tells it more may follow.
                    recommendedForums.addAll(forums);
                    if (recommendedForums.size() > 0) {
                        adapter.setForums(recommendedForums, !reachedEnd);
                    }
                } else {
                    // An empty page ends paging, and the adapter is refreshed with false so it no
                    // longer expects more.
                    reachedEnd = true;
                    adapter.setForums(recommendedForums, false);
                }
                if (StringUtil.isEmpty(recommendedForums)) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                // A page that leaves the user at the bottom gives no scroll event, so the next page
                // (or the end, which drops the loading footer) is asked for here.
                if (!reachedEnd) {
                    int lastVisibleItem = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                    // -1 means nothing is laid out yet
                    if (lastVisibleItem == -1 || (lastVisibleItem != 0 && lastVisibleItem >= layoutManager.getItemCount())) {
                        loadForums();
                    }
                }
            }

            @Override
            public final void networkFailed() {
                loading = false;
                loadingView.setVisibility(View.GONE);
                if (StringUtil.isEmpty(recommendedForums)) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * isNext true submits the forums picked in the adapter; false (skip) submits none of them.
     * Either way the previously followed forums are appended, so 2 picks plus 3 earlier forums
     * give a people request with 5 ids.
     */
    private void submitSelection(boolean isNext) {
        if (adapter != null) {

            ArrayList<TapatalkForum> accepted;
            if (isNext) {
                accepted = adapter.getFollowedForums();
            } else {
                accepted = new ArrayList<>();
            }

            if (isNext) {
                TapatalkTracker.getInstance().trackEvent("ob_add_sites_recommend_next", "forum_number", accepted.size());
            } else {
                TapatalkTracker.getInstance().trackEvent("ob_add_sites_recommend_skip");
            }

            if (!StringUtil.isEmpty(followedForums)) {
                accepted.addAll(followedForums);
            }
            // Records this screen as the last completed onboarding step before the request starts.
            OnboardingPrefs.saveLastStep(ObRecommendForumActivity.class);
            LoadingDialog dialog = new LoadingDialog(ObRecommendForumActivity.this);
            dialog.show();
            String forumIds = StringUtil.getForumIds(accepted);
            RecommendPeopleAction addAction = new RecommendPeopleAction(ObRecommendForumActivity.this);
            // RecommendForumCallback receives the dialog shown above together with the combined
            // forum list.
            addAction.fetch(forumIds, new RecommendForumCallback(ObRecommendForumActivity.this, accepted, dialog));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeUtil.applyTheme(this);
        StringUtil.prepareActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_recommend_forum);


        OnboardingSession.getInstance().addActivity(this);

        View toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        ActionBar actionbar = getSupportActionBar();

        if (null != actionbar)
            actionbar.setDisplayHomeAsUpEnabled(true);
        setHomeIcon(R.drawable.app_back);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.all_white));

        if (null != actionbar)
            actionbar.setBackgroundDrawable(colorDrawable);


        setTitle(R.string.ob_also_recommend);

        RecyclerView rv = (RecyclerView) findViewById(R.id.ob_recommend_forum_rv);
        loadingView = findViewById(R.id.ob_recommend_forum_loading);
        noDataView = findViewById(R.id.ob_recommend_forum_nodata);
        noDataView.setVisibility(View.GONE);

        snackView = (TapatalkSnackView) findViewById(R.id.ob_recommend_forum_snack);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);

        adapter = new ForumListAdapter(this);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // move down
                if (dy > 0) {
                    // Only downward scrolls can load more, and only with no request running, the
                    // end not reached and a first page already in (page above 1). A sum of 0 or -1
                    // never counts as the bottom here.
                    if (!loading && !reachedEnd && page != 1) {

                        int lastVisibleItem = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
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
                // Runs on each follow toggle in the adapter and recounts the picks from scratch.
                int followedCount = adapter.getFollowedForums().size();

                if (followedCount == 0) {
                    // The label reads Skip with no picks and Done otherwise; a tap submits as it reads.
                    snackView.setActionString(getString(R.string.skip));
                } else {
                    snackView.setActionString(getString(R.string.sign_suggestion_done));
                }
            }

        });
        snackView.setActionListener(new ActionClickListener() {
            @Override
            public final void onActionClick(TapatalkSnackView snackView) {
                submitSelection(!adapter.getFollowedForums().isEmpty());
            }
        });
        // Starts as Skip, since nothing can be picked before the first follow change.
        snackView.setActionString(getString(R.string.skip));

        // Read before loadForums, which turns these forums into the id string for every request.
        followedForums = (ArrayList<TapatalkForum>) getIntent().getExtras().getSerializable("followed_forums");

        loadForums();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // 4352 is 0x1100, the id onPrepareOptionsMenu gives Next. Next always submits with isNext
        // true, even with no picks, and this screen never disables it.
        if (item.getItemId() == 4352) {
            submitSelection(true);
        } else if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Group 0 is cleared first so repeated preparation of the menu keeps a single Next item.
        menu.removeGroup(0);

        MenuItem nextItem = menu.add(0, 4352, 0, getString(R.string.ob_next));
        nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        nextItem.setEnabled(true);

        return super.onPrepareOptionsMenu(menu);
    }

}
