package com.syledor.tools;

import com.syledor.tools.activity.ActionBarHost;

/**
 * A forum fragment that the hosting activity hands itself to once it is shown.
 */
public interface ForumFragmentHost {

    void attachActivity(ActionBarHost host);
}
