/*
 * Lets the user reorder a forum's home tabs by dragging them in a list. onCreate reads the forum
 * id and a serialized tab list from the intent. It wraps the adapter with a drag-drop manager,
 * attaches the manager to the RecyclerView, and then hands the list to the adapter. Both the Back
 * key and the Done menu item go through saveAndClose, which stores the adapter's current order
 * under the forum id, notifies listeners and finishes. A tip is shown until the user closes it,
 * and that choice is remembered in preferences.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.gcspublishing.beerforum.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.data.TabConfigStore;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.ForumUtils;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;

public class CustomizationTabsActivity extends ActionBarHost {
    private Activity activity;
    private ArrayList<CustomizationTabBean> customTabList;
    TapatalkTipView tipView;
    private RecyclerView recyclerView;
    private CustomizationTabAdapter adapter;
    private ActionBar actionBar;
    private LinearLayout searchResultLayout;
    private RecyclerViewDragDropManager dragDropManager;
    private RecyclerView.Adapter wrappedAdapter;
    private LinearLayoutManager layoutManager;
    private ForumStatus forumStatus;
    private int forumId;

    /**
     * Saving reads the adapter's list in its current, possibly dragged, order and stores it keyed
     * by the forum id as a string. The per-forum flag key is built by appending the id, so forum
     * 42 writes "isshow_home_moretab42" as false. The change notification and finish run even when
     * the adapter is null.
     */
    private void saveAndClose() {
        if (adapter != null) {
            ArrayList<CustomizationTabBean> customizationItems = adapter.getTabList();
            TabConfigStore.getInstance(this).saveTabs(String.valueOf(forumId), customizationItems);

            String isshow_home_moretab = "isshow_home_moretab" + forumId;
            PrefsUtil.getPrefs(activity).edit().putBoolean(isshow_home_moretab, false).apply();
        }

        ForumUtils.notifyTabsChanged();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views
        // pick it up.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
        int id = forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        // A missing extra yields id 0; saveAndClose saves under this id, so it still works when
        // the lookup returns null.
        forumStatus = ConversationManager.getInstance().getForumStatus(id);
        // The cast is unchecked: a value under "customtablist" that is not an ArrayList fails here
        // with a ClassCastException, while an absent extra yields null.
        customTabList = (ArrayList<CustomizationTabBean>) activity.getIntent().getSerializableExtra("customtablist");

        setContentView(R.layout.recyclerview_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.searchresult_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tipView = (TapatalkTipView) findViewById(R.id.tip_view);
        if (ThemeSettings.isLightTheme(this)) {
            searchResultLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            searchResultLayout.setBackgroundResource(R.color.dark_bg_color);
        }

        //tip
        SharedPreferences prefs = PrefsUtil.getPrefs(activity);
        // The tip defaults to shown and stays hidden for later launches once its close button
        // writes false.
        boolean isShowTip = prefs.getBoolean("show_tip_for_customizationtab", true);
        if (!isShowTip){
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(ThemeUtil.getDrawableId(activity, R.drawable.setting_icon, R.drawable.setting_icon_dark));
            tipView.setMessageText(getString(R.string.customizationtab_tip_message));
            tipView.setCloseClickListener(new TapatalkTipView.CloseClickListener() {
                @Override
                public void click() {
                    prefs.edit().putBoolean("show_tip_for_customizationtab", false).apply();
                    tipView.setVisibility(View.GONE);
                }
            });
        }
        //toolbar
        setupToolbar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // Up navigation is disabled, so the toolbar has no up arrow; Back and Done are the exits
        // handled here, and both save.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle(getString(R.string.customization_tabs));
        //drag
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        dragDropManager = new RecyclerViewDragDropManager();
        dragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(activity, R.drawable.dragsort_shadow));
        adapter = new CustomizationTabAdapter(activity);
        // The wrapped adapter, not the raw one, goes to the RecyclerView so the manager can
        // intercept drags; attachRecyclerView runs after setAdapter, as the library expects.
        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        dragDropManager.attachRecyclerView(recyclerView);

        adapter.setTabList(customTabList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by saving before finishing; returning true keeps the
        // default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 77777 is the id given to the Done item in onPrepareOptionsMenu.
        if (77777 == item.getItemId()) {
            saveAndClose();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so clearing first keeps Done from being added
        // more than once.
        menu.clear();
        // "Done" item, handled in onOptionsItemSelected
        menu.add(1, 77777, 0, activity.getString(R.string.done).toUpperCase()).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }
}
