/*
 * Keeps a stack of fragments for one forum inside R.id.container, choosing the root fragment from
 * the page_type extra and placing further fragments on top. showFragment adds a fragment, or finds
 * one by its class simple name, hides the previous top and pushes the new one. goBack pops the
 * top, removes it and shows the one below, or leaves the activity once the stack holds one
 * fragment or fewer. The ForumStatus comes from ConversationManager by the tapatalk_forum_id
 * extra. When it is absent and need_get_config is set, control passes to a ForumConfigCallback
 * after a config fetch. When launched from a push, leaving opens SlidingMenuActivity instead of
 * just finishing.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.home.HomeFragmentFactory;
import com.syledor.tapatalkpro.forum.home.sub.ForumHomeSubFragmentFactory;
import com.syledor.tapatalkpro.forum.pm.PmFragmentFactory;
import com.syledor.tapatalkpro.ics.conversation.ConversationListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.UrlFragmentFactory;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.imagedownload.ForumMenuDownloadMarker;

import java.util.Stack;

public class ForumMenuActivity extends ActionBarHost {
    /**
     * The top of the stack is the visible fragment. The stack is created in onCreate, so
     * showFragment and goBack must not run before that.
     */
    private Stack<Fragment> fragmentStack;
    ForumStatus   forumStatus;

    public Fragment rootFragment;
    public Fragment topFragment;
	/**
	 * Set only by initImageLoading, and only when it is given a non-null forum.
	 */
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;

    /**
     * Set from the isFromPush extra. It makes every exit path open the sliding menu instead of
     * simply finishing.
     */
    private boolean fromPush = false;


    /**
     * Read from the page_type extra, defaulting to 0.
     */
    private int pageType;

    /** get root fragment */
    final void showRootFragment() {
        // Image loading settings are prepared before the root fragment is built.
        initImageLoading(forumStatus);
        // 13 picks HomeFragmentFactory, 666 ForumHomeSubFragmentFactory, 233 PmFragmentFactory and
        // 2333 ConversationListFragment. Any other value leaves rootFragment unchanged before it
        // is passed to showFragment.
        if (pageType == 13) {
            rootFragment = HomeFragmentFactory.newInstance(forumStatus);
        } else if (pageType == 666) {
            rootFragment = ForumHomeSubFragmentFactory.newInstance(forumStatus);
        } else if (pageType == 233) {
            rootFragment = PmFragmentFactory.newInstance(forumStatus);
        }
        else if(pageType == 2333) {
            rootFragment = ConversationListFragment.newInstance(forumStatus);
        }
        showFragment(rootFragment);
    }

    /**
     * Starts SlidingMenuActivity for this forum, passing its id, the shortcut and notification
     * flags, and the TapatalkForum when present, then closes this activity. It reads forumStatus,
     * and both callers check that it is non-null first.
     */
    private void openSlidingMenu() {
        Intent intent = new Intent();
        intent.setClass(this, SlidingMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        intent.putExtra("shortcut", true);
        intent.putExtra("fromNotificationGroup", true);
        if(forumStatus.tapatalkForum != null)
            intent.putExtra("forum", forumStatus.tapatalkForum);
        startActivity(intent);
        finish();
    }
    
    /** go back with fragment stack */
    public final void goBack() {
        // With two or more fragments the top is popped; with one or none the activity is left. For
        // example, [root, detail] removes detail and shows root, while [root] finishes or opens
        // the sliding menu.
        if (fragmentStack != null && fragmentStack.size() > 1) {
            Fragment currentFragment = fragmentStack.peek();
            fragmentStack.pop();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (fragmentStack.size() == 0) {
                if(fromPush && forumStatus != null) {
                    openSlidingMenu();
                }
            } else {
                // Hides any soft keyboard attached to the leaving fragment's window before that
                // fragment is removed.
                if(currentFragment.getView() != null) {
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFragment.getView().getWindowToken(), 0);
                }
                Fragment topFragment = fragmentStack.peek();
                // The popped fragment is removed rather than hidden, so a later showFragment of
                // the same class finds no tag and adds the new instance.
                ft.remove(currentFragment);
                ft.show(topFragment);
                // commitAllowingStateLoss lets the back step run even after state has been saved,
                // at the cost of the change possibly not being restored.
                ft.commitAllowingStateLoss();
                this.topFragment = topFragment;
            }
        } else {
            if(fromPush && forumStatus != null) {
                openSlidingMenu();
            } else {
                finish();
            }
        }
    }

    /** push fragment to fragment stack */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The tag is the class simple name, so this lookup decides only whether to add. The passed
        // instance is the one that is shown and pushed in either case.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
                fragment.getClass().getSimpleName());
        if (currentFragment == null) {
            ft.add(R.id.container, fragment, fragment.getClass().getSimpleName());
        }
        if (fragmentStack.size() > 0) {
            ft.hide(fragmentStack.peek());
        }
        ft.show(fragment);
        fragmentStack.push(fragment);
        ft.commitAllowingStateLoss();
        topFragment = fragment;
    }

    /** init image loading */
    public final void initImageLoading(ForumStatus forum) {
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.extraForDownloader(new ForumMenuDownloadMarker()).bitmapConfig(Bitmap.Config.ARGB_8888)
				.resetViewBeforeLoading(true).build();
		// The loader is fetched per forum id from TapatalkApp. A null forum leaves the earlier
		// loader in place.
		if (forum != null)
			imageLoader = TapatalkApp.getInstance()
					.getImageLoader(forum.getId());
    }
    
    @Override
    public void onBackPressed() {
        // Back and the Up button both go through goBack.
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forum_menu_activity);
        setupToolbar(findViewById(R.id.toolbar));
        // The stack must exist before the showFragment and showRootFragment calls below.
        fragmentStack = new Stack<Fragment>();
        // A missing id defaults to 0 and is still passed to ConversationManager.
        int tapatalkForumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        forumStatus = ConversationManager.getInstance().getForumStatus(tapatalkForumId);
        pageType = getIntent().getIntExtra("page_type", 0);
        if(getIntent().getBooleanExtra("isFromPush", false)) {
            fromPush = true;
        }
        // Page type 667 shows a URL fragment built from the url and title extras. It uses neither
        // the forum status nor initImageLoading.
        if (pageType == 667) {
            rootFragment = UrlFragmentFactory.newInstance(getIntent().getStringExtra("url"),
                    getIntent().getStringExtra("title"));
            showFragment(rootFragment);
        } else {
            getIntent().getSerializableExtra("subforum");
            // The config fetch runs only when it is requested and no status is cached, and if the
            // forum extra is also missing, nothing is shown. In every other case the root is shown
            // at once, even when forumStatus is null.
            if(getIntent().getBooleanExtra("need_get_config", false) && forumStatus == null)
            {
                TapatalkForum tapatalkForum = (TapatalkForum) getIntent().getSerializableExtra("forum");
                if (null != tapatalkForum) {
                    new ForumStatusLoader(this, tapatalkForum).fetchForumStatus(true, new ForumConfigCallback(this));
                }
            } else
                showRootFragment();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled here and reports true. Any other item is left to super.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home :
                goBack();
                break;
            default :
                handled = super.onOptionsItemSelected(item);
                break;
        }
        
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to both the root and the top fragment. When these are the same fragment, it
        // receives them twice.
        if(rootFragment != null)
            rootFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(topFragment != null)
            topFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
