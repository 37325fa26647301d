/*
 * Shows a two-page ViewPager, with photos at position 0 and attachments at 1, under a TabLayout
 * whose tabs use custom icon views. It keeps the toolbar title and the tab icons in step with the
 * selected page. onCreate inflates the tab views first, then builds the fragments and adapter,
 * binds the TabLayout to the pager, and only then attaches the custom views. Page changes pass
 * through onPageSelected, which swaps each icon between its selected and themed form, tells the
 * shown fragment and retitles the bar. App bar offsets go to an optional OffsetCallback, and
 * permission results go to the attachment fragment.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.util.ArrayList;
import java.util.List;

public class MyResourceActivity extends ActionBarHost implements AppBarLayout.OnOffsetChangedListener,ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ResourceFragmentAdapter adapter;
    private AppBarLayout appBarLayout;
    private OffsetCallback offsetCallback;
    private ImageView photoTabIcon;
    private ImageView attachmentTabIcon;
    private LayoutInflater inflater;
    private PhotoFragment photoFragment;
    private AttachmentFragment attachmentFragment;
    /**
     * Holds the pages in position order, photo first and attachment second. It is filled once in
     * onCreate, before the adapter is built.
     */
    List<BaseTapatalkFragment> fragments = new ArrayList<BaseTapatalkFragment>();
    private View photoTabView;
    private View attachmentTabView;

    private Toolbar toolbar;

    /**
     * Both the custom-view loop and the icon helpers only know positions 0 and 1.
     */
    private static final int TAB_COUNT = 2;
    private ActionBar actionBar;

    /**
     * Returns the unselected icon, using ThemeUtil.getDrawableId to choose between the light
     * and dark drawable. Any position other than 0 or 1 returns 0, which is not a drawable id.
     */
    private int getTabIcon(int position) {
        switch (position) {
            case 0:
                return ThemeUtil.getDrawableId(this, R.drawable.res_photo, R.drawable.res_photo_dark);
            case 1:
                return ThemeUtil.getDrawableId(this, R.drawable.res_attachment, R.drawable.res_attachment_dark);
            default:
                return 0;
        }
    }

    /**
     * Selected icons do not depend on the theme, so this helper needs no context and can be
     * static.
     */
    private static int getSelectedTabIcon(int position) {
        switch (position) {
            case 0:
                return R.drawable.res_photo_select;
            case 1:
                return R.drawable.res_attachment_select;
            default:
                return 0;
        }
    }

    /**
     * Position 0 shows the gallery title, and every other position falls through to the attachment
     * title. Nothing happens when there is no support action bar.
     */
    private void updateTitle(int position) {
        if (actionBar != null) {
            if (position == 0)
                actionBar.setTitle(R.string.upload_by_gallery);
            else
                actionBar.setTitle(R.string.attachment);
        }
    }

    /**
     * Only one callback is held, so a later call replaces the earlier one, and passing null stops
     * the offset forwarding.
     */
    public final void setOffsetCallback(OffsetCallback offsetCallback) {
        this.offsetCallback = offsetCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the views inflated
        // below use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_photos_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            this.actionBar.setHomeButtonEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setHomeButtonEnabled(true);
        }
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        appBarLayout = (AppBarLayout) findViewById(R.id.my_photo_appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        viewPager = (ViewPager) findViewById(R.id.my_photo_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.my_photo_tablayout);
        viewPager.addOnPageChangeListener(this);
        for (int i = 0; i < TAB_COUNT; i++) {
            // The loop keeps the two icon ImageViews in fields, so later selection changes can set
            // images directly instead of looking the views up through the tabs.
            View view = inflater.inflate(R.layout.res_custom_tab_view, null, false);
            if (i == 0) {
                photoTabIcon = (ImageView) view.findViewById(R.id.tab_icon);
                photoTabIcon.setImageResource(getTabIcon(0));
                photoTabView = view;
            } else {
                attachmentTabIcon = (ImageView) view.findViewById(R.id.tab_icon);
                attachmentTabIcon.setImageResource(getTabIcon(1));
                attachmentTabView = view;
            }
        }
        photoFragment = new PhotoFragment();
        attachmentFragment = new AttachmentFragment();
        fragments.add(photoFragment);
        fragments.add(attachmentFragment);
        adapter = new ResourceFragmentAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(adapter);
        // ViewPager does not call onPageSelected for the initial page, so the title for page 0 is
        // set here.
        updateTitle(0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views attached before
        // this call would be lost. That is why they are set in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (i == 0) {
                    tab.setCustomView(photoTabView);
                } else {
                    tab.setCustomView(attachmentTabView);
                }
            }
        }
        // Page 0 starts selected, so its icon is switched from the themed form to the selected
        // form.
        photoTabIcon.setImageResource(getSelectedTabIcon(0));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the AppBarLayout from calling back into a destroyed
        // activity.
        if (appBarLayout != null)
            appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Only an offset of exactly 0, meaning fully expanded, counts as expanded. Any other
        // value, such as -40 partway through a collapse, calls onAppBarScrolled, and it does so on
        // every change during a drag.
        if (offsetCallback != null) {
            if (i == 0)
                offsetCallback.onAppBarExpanded();
            else
                offsetCallback.onAppBarScrolled();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the activity, but the item is still passed to super, and super's result is
            // returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (tabLayout != null) {

            // The tab whose index equals position gets its selected icon, and the other tab gets
            // its themed icon back. For example, selecting 1 sets res_attachment_select on the
            // attachment tab and returns the photo tab to res_photo or res_photo_dark.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab selectTab = tabLayout.getTabAt(i);
                if (selectTab != null) {
                    if (i == position) {
                        if (i == 0) {
                            photoTabIcon.setImageResource(getSelectedTabIcon(i));
                        } else {
                            attachmentTabIcon.setImageResource(getSelectedTabIcon(i));
                        }
                    } else {
                        if (i == 0) {
                            photoTabIcon.setImageResource(getTabIcon(i));
                        } else {
                            attachmentTabIcon.setImageResource(getTabIcon(i));
                        }

                    }
                }

            }
        }
        // Position 0 notifies the photo fragment, and any other position notifies the attachment
        // fragment.
        if (position == 0) {
            photoFragment.onPageShown();
        } else {
            attachmentFragment.onPageShown();
        }
        updateTitle(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the attachment fragment receives permission results from here; the photo fragment
        // gets none through this path.
        if (attachmentFragment != null)
            attachmentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
