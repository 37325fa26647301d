package com.syledor.tapatalkpro.activity.directory.ics;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.ForumFragmentHost;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Base of the fragments shown inside a forum: the hosting activity hands itself over through
 * {@link #attachActivity}, and asks for a scroll to the top or the end of a refresh.
 */
public class ForumBaseFragment extends BaseFragment implements ForumFragmentHost {

    @Override
    public void attachActivity(ActionBarHost host) {
    }

    public void scrollToTop() {
    }

    public void finishRefresh() {
    }
}
