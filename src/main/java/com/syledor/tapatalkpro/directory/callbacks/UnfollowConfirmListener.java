/*
 * Handles the Yes button of the subforum unfollow dialog. It starts the unsubscribe for the
 * forum's subforum with an UnsubscribeCallback and removes that subforum row from the list at
 * once. The subforum's index is looked up before the unsubscribe call. The row is removed only
 * when both the forum's group index and that child index are found.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeAction;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

final class UnfollowConfirmListener implements android.content.DialogInterface.OnClickListener {
    private final ForumDirectoryFragment fragment;
    private final Subforum subforum;
    private final TapatalkForum forum;

    UnfollowConfirmListener(final ForumDirectoryFragment fragment, final TapatalkForum forum, final Subforum subforum) {
        this.fragment = fragment;
        this.forum = forum;
        this.subforum = subforum;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Nothing happens when no forum was passed.
        if (this.forum != null) {
            final SubforumSubscribeAction subforumSubscribeAction = new SubforumSubscribeAction(this.fragment.activity);
            final int childIndex = subforumSubscribeAction.getSubforumIndex(this.forum, this.subforum);
            subforumSubscribeAction.unsubscribe(this.forum, this.subforum, new UnsubscribeCallback(fragment));
            // Exceptions from the local list update are swallowed, and the unsubscribe request has
            // already started by then.
            try {
                final int index = this.fragment.dataSource.getItems().indexOf(this.forum);
                if (index != -1 && childIndex != -1) {
                    // The data source is edited first. Then the expandable manager is told of the
                    // removed row and of the group's changed children.
                    this.fragment.dataSource.removeChild(index, childIndex);
                    this.fragment.expandableManager.notifyChildItemRemoved(index, childIndex);
                    this.fragment.expandableManager.notifyChildrenOfGroupItemChanged(index);
                }
            }
            catch (Exception ex) {}
        }
    }
}
