/*
 * Shows search results for one forum in R.id.content_frame, starting with a SearchResultFragment
 * built from the contrast and data_from extras. Fragments are tagged with their hashCode and
 * swapped by hiding and showing. Only those pushed with the tag "advance_fragment_stack_tag" enter
 * fragmentStack, so back steps pass only through them. The activity is also the ForumCallback for
 * its fragments, supplying itself and the ForumStatus looked up by the tapatalk_forum_id extra.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchResultFragment;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.util.Stack;

public class SearchActivity extends ActionBarHost implements ForumCallback {
    /**
     * A reference to this same activity, assigned in onCreate.
     */
    public SearchActivity activity;
    private ActionBar actionBar;

    /** the forum searched in */
    private ForumStatus forumStatus = null;
    /** fragment stack */
    public Stack<BaseTapatalkFragment> fragmentStack = new Stack<BaseTapatalkFragment>();
    /** the current fragment */
    private BaseTapatalkFragment currentFragment = null;
    
    private AdvancesearchContrast searchContrast;
    
    /** search fragment of search results */
    public SearchResultFragment searchFragment;
    
    public String dataFrom;


    /** show the given fragment in place of the current one */
    private void switchFragment(BaseTapatalkFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            transaction.add(R.id.content_frame,
                    fragment,
                    String.valueOf(fragment.hashCode()));
        } else {
            if (getSupportFragmentManager().findFragmentByTag(String.valueOf(fragment.hashCode())) != null) {
                transaction.hide(currentFragment);
                transaction.show(fragment);
            } else {
                transaction.add(R.id.content_frame,
                        fragment,
                        String.valueOf(fragment.hashCode()));
                transaction.hide(currentFragment);
                transaction.show(fragment);
            }
        }
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }
    
    /** go back action, and finish this activity when only one fragment is left */
    public final void goBack() {
        // For example, [results, detail] pops detail and shows results again, while [results]
        // finishes the activity.
        if (fragmentStack.size() > 1) {
            fragmentStack.pop();
            switchFragment(fragmentStack.peek());
        }
        else {
            finish();
            // The stack is emptied as the activity closes.
            fragmentStack.clear();
        }
    }
    
    /** push fragment to fragment stack */
    public final void pushFragment(BaseTapatalkFragment fragment, final String tag,
            boolean animated) {
        // Fragments pushed with any other tag are still shown but not recorded, so goBack skips
        // past them to the last stacked fragment.
        if (tag.equals("advance_fragment_stack_tag")) {
            fragmentStack.push(fragment);
        }
        switchFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Extras and the contrast must be present; if either is missing, the reads below throw.
        Bundle bundle = getIntent().getExtras();
        dataFrom = bundle.getString("data_from");
        searchContrast = (AdvancesearchContrast) bundle.getSerializable("contrast");
        // The forum name wins, shown after the "search in" prefix. Next comes the keyword, and the
        // generic title is used when both are null or empty.
        if(searchContrast.FORUMNAME != null && !searchContrast.FORUMNAME.equals("")) {
        	setTitle(activity.getString(R.string.searchactivity_search_topic_title_in) + searchContrast.FORUMNAME);
        } else if (searchContrast.KEYWORD != null && !searchContrast.KEYWORD.equals("")) {
        	setTitle(searchContrast.KEYWORD);
        } else {
        	setTitle(R.string.searchactivity_search_topic_title);
        }
        int tapatalkForumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        forumStatus = ConversationManager.getInstance().getForumStatus(tapatalkForumId);
        searchFragment = SearchResultFragment.newInstance(forumStatus, searchContrast, dataFrom);
        // Pushed with the stack tag so it becomes the bottom entry, and back from it finishes the
        // activity.
        pushFragment(searchFragment, "advance_fragment_stack_tag", true);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home :
                // Up finishes at once whatever the stack depth, unlike the back key.
                finish();
                break;
            default :
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /** keeps the contrast the advanced search form applied, for startSearch */
    public final void applyContrast(AdvancesearchContrast contrast) {
        searchContrast = contrast;
    }

    /** shows the results of the contrast last applied by the advanced search form */
    public final void startSearch() {
        pushFragment(AdvanceSearchResultFragment.newInstance(forumStatus, searchContrast, dataFrom),
                "advance_fragment_stack_tag", true);
    }

    /*** Method Of ForumCallback **/
    @Override
    public final Activity getHostActivity() {
        return this;
    }

    @Override
    public final void onForumLoaded() {        
    }
    
    @Override
    public final void onForumEvent(int status, Object result) {
        switch (status) {
            default :
                break;
        }
    }
    
    @Override
    public final void onForumUpdate() {
    }

    @Override
    public final ForumStatus getForumStatus() {
        // Null when ConversationManager has no status for the id, including the default id 0.
        return forumStatus;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key pops the fragment stack through goBack, and every key returns false without
		// reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
    
    
}
