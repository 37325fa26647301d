/*
 * Shows users recommended for the followed forums, either from a map passed in the intent or
 * fetched here, and lets the user select them. A select-all label toggles the whole selection and
 * stays in step with the adapter through its change listener. The Next menu item hands the
 * interest tags, followed forums and selected users to TapatalkIdSignHelper.finishOnboarding. It
 * also tracks the event under the channel extra.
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
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;
import java.util.HashMap;

public class ObRecommendPeopleActivity extends ActionBarHost {

    private ArrayList<InterestTag> interestTags = new ArrayList<>();
    private ArrayList<TapatalkForum> followingForums = new ArrayList<>();
    /**
     * Recommended users grouped under string keys, as passed in the recommend_people extra;
     * showPeople hands the whole map to the adapter.
     */
    private HashMap<String, ArrayList<UserBean>> recommendPeople = new HashMap<>();
    PeopleAdapter adapter;
    TextView selectAllText;
    private boolean nextEnabled = true;
    private RecyclerView recyclerView;
    private View loadingView;
    private View noDataView;
    /**
     * CHANNEL_SITES and CHANNEL_TAGS each select their own tracking event names; any other value
     * tracks nothing.
     */
    private String channel = "CHANNEL_SITES";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ThemeUtil.applyTheme(this);
        StringUtil.prepareActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_recommend_people_layout);

        OnboardingSession.getInstance().addActivity(this);

        View toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        ActionBar actionbar = getSupportActionBar();

        if (null != actionbar) actionbar.setDisplayHomeAsUpEnabled(true);
        setHomeIcon(R.drawable.app_back);
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));
        setTitle(R.string.ob_recommend_user_title);

        recyclerView = (RecyclerView) findViewById(R.id.ob_recommend_people_rv);
        loadingView = findViewById(R.id.ob_recommend_people_loading);
        noDataView = findViewById(R.id.ob_recommend_people_nodata);
        noDataView.setVisibility(View.GONE);

        selectAllText = (TextView) findViewById(R.id.ob_recommend_people_select_all_tv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PeopleAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new FollowChangeListener() {
            @Override
            public final void onSelectionChanged() {
                // The label and its tag follow the adapter after each change. A true tag means
                // every user is selected, so the next tap clears.
                if (adapter.isAllSelected()) {
                    selectAllText.setText(R.string.deselect_all);
                    selectAllText.setTag(true);
                } else {
                    selectAllText.setText(R.string.select_all);
                    selectAllText.setTag(false);
                }
            }
        });

        // Starts true, so the first tap clears the selection.
        selectAllText.setTag(true);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A missing tag is treated like true, so the tap clears the selection; a false tag
                // selects every user.
                if ((v.getTag() == null) || (boolean) v.getTag()) {
                    adapter.clearSelection();
                    selectAllText.setText(R.string.select_all);
                    selectAllText.setTag(false);
                } else {
                    adapter.selectAllUsers();
                    selectAllText.setText(R.string.deselect_all);
                    selectAllText.setTag(true);
                }
            }
        });

        // Clears the stored followee ids on entry, before any selection is made.
        OnboardingPrefs.saveFolloweeIds(null);

        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");
        followingForums = (ArrayList<TapatalkForum>) getIntent().getExtras().getSerializable("following_forums");
        recommendPeople = (HashMap<String, ArrayList<UserBean>>) getIntent().getExtras().getSerializable("recommend_people");
        channel = getIntent().getExtras().getString("channel", "CHANNEL_SITES");

        if (channel.equals("CHANNEL_SITES")) {
            TapatalkTracker.getInstance().trackEvent("ob_add_sites_people");
        } else if (channel.equals("CHANNEL_TAGS")) {
            TapatalkTracker.getInstance().trackEvent("ob_pick_int_people");
        }

        // A non-empty prefetched map is shown at once. Otherwise people are fetched for the
        // followed forums' ids, with this activity handed to RecommendPeopleCallback.
        if (recommendPeople != null && recommendPeople.size() > 0) {
            showPeople(recommendPeople);
        } else {
            String forumIds = StringUtil.getForumIds(followingForums);
            RecommendPeopleAction getPeople = new RecommendPeopleAction(this);
            getPeople.fetch(forumIds, new RecommendPeopleCallback(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 4352 equals 0x1100, the id onPrepareOptionsMenu gives Next. The adapter's current
        // selection, possibly empty, is passed on with the tags and forums from the intent.
        if (item.getItemId() == 4352) {
            ArrayList<UserBean> users = adapter.getSelectedUsers();
            TapatalkIdSignHelper.finishOnboarding(ObRecommendPeopleActivity.this, interestTags, followingForums, users);

            if (channel.equals("CHANNEL_SITES")) {
                TapatalkTracker.getInstance().trackEvent("ob_add_sites_people_next", "people_number", users.size());
            } else if (channel.equals("CHANNEL_TAGS")) {
                TapatalkTracker.getInstance().trackEvent("ob_pick_int_people_next", "people_number", users.size());
            }
        } else if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Group 0 is cleared first so repeated preparation keeps a single Next item.
        menu.removeGroup(0);

        MenuItem nextItem = menu.add(0, 0x1100, 0, getString(R.string.ob_next));
        nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        nextItem.setEnabled(nextEnabled);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides the loading view and reveals the select-all label. An empty result shows the no-data
     * view instead of reaching the adapter.
     */
    void showPeople(HashMap<String, ArrayList<UserBean>> result) {
        loadingView.setVisibility(View.GONE);
        selectAllText.setVisibility(View.VISIBLE);
        if (StringUtil.isEmpty(result)) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(result);
        }
    }

}
