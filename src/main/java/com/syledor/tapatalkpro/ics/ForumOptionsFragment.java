/*
 * Fragment base that exposes a public action-bar host, forum list adapter and deprecated forum
 * status for subclasses or callers to set; its options-menu preparation defers to the superclass
 * and then checks whether a ForumHostActivity host reports its options as visible.
 */
package com.syledor.tapatalkpro.ics;

import android.view.Menu;

import com.syledor.tapatalkpro.activity.directory.ics.ForumBaseFragment;
import com.syledor.tapatalkpro.activity.forum.ForumHostActivity;
import com.syledor.tapatalkpro.adapter.subscription.BaseForumListAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.activity.ActionBarHost;

public class ForumOptionsFragment extends ForumBaseFragment {
   public      ActionBarHost                    activity = null;
   public      BaseForumListAdapter                 listAdapter;
   @Deprecated public      ForumStatus         forumStatus    = null;
   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      if (getActivity() instanceof ForumHostActivity && ((ForumHostActivity) getActivity()).isOptionsVisible()) {
         getActivity();
      }

   }

}
