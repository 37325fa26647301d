package com.syledor.tapatalkpro.activity.directory.ics;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.ForumFragmentHost;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Base of the fragments shown inside a forum: the hosting activity hands itself over through
 * {@link #attachActivity}, and asks for a scroll to the top or bottom or the end of a refresh.
 */
public class ForumBaseFragment extends BaseFragment implements ForumFragmentHost {

    @Override
    public void attachActivity(ActionBarHost host) {
    }

    /** Loads the fragment's content again. */
    public void refresh() {
    }

    /** The query of the fragment's search box; null when it has none. */
    public String getSearchQuery() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    /** Called once the fragment's view is gone. */
    public void onViewDestroyed() {
    }

    public void scrollToTop() {
    }

    public void scrollToBottom() {
    }

    public void finishRefresh() {
    }
}
