/*
 * Holds the name row of one subforum child and routes its taps and long presses to the child
 * listeners passed in by FavForumAdapter. While a group is in move mode, either gesture only calls
 * resetActiveGroup(-1). Otherwise the group and child positions are resolved through the adapter
 * at touch time and passed on with the child's view type. The adapter is held weakly, so the
 * handlers do nothing once it is gone.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

import java.lang.ref.WeakReference;

final class SubforumViewHolder extends AbstractExpandableItemViewHolder {

    /**
     * Listeners are fixed when the holder is created by onCreateChildViewHolder.
     */
    OnChildClickListener childClickListener = null;
    OnChildLongClickListener childLongClickListener = null;
    WeakReference<FavForumAdapter> adapterRef = null;
    View itemView;
    TextView nameText;
    View divider;
    View bottomDivider;

    public SubforumViewHolder(View v, FavForumAdapter adapter, OnChildClickListener clickListener,
                              OnChildLongClickListener longClickListener) {
        super(v);
        adapterRef = new WeakReference<FavForumAdapter>(adapter);
        childClickListener = clickListener;
        childLongClickListener = longClickListener;

        itemView = v;
        nameText = (TextView) v.findViewById(R.id.subforum_item_forum_name_tv);
        divider = (View) v.findViewById(R.id.subforum_item_divider);
        bottomDivider = (View) v.findViewById(R.id.subforum_bottom_divider);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (childClickListener != null && adapterRef != null && adapterRef.get() != null) {
                    // While move mode is on, the tap only ends it and the child listener is not
                    // called.
                    if (adapterRef.get().activeGroupPosition != -1) {
                        adapterRef.get().resetActiveGroup(-1);
                    } else {
                        int group_position = adapterRef.get().groupPositionOf(v);
                        // Both indices come from the holder's current flat adapter position. If
                        // either is -1, the holder has no position and the tap is ignored.
                        int child_position = adapterRef.get().childPositionOf(v);
                        if (group_position == -1 || child_position == -1) {
                            return;
                        }
                        // The type is 4 for a right-to-left name, otherwise the group's type, as
                        // decided by getChildItemViewType.
                        int type = adapterRef.get().getChildItemViewType(group_position, child_position);
                        childClickListener.onChildClick(group_position, child_position, type);
                    }
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // Returning true consumes the long press. Ending move mode counts as consumed, and
                // a missing position returns false.
                boolean option = false;
                if (childLongClickListener != null) {
                    if (adapterRef != null && adapterRef.get() != null) {
                        if (adapterRef.get().activeGroupPosition != -1) {
                            adapterRef.get().resetActiveGroup(-1);
                            option = true;
                        } else {
                            int group_position = adapterRef.get().groupPositionOf(v);
                            int child_position = adapterRef.get().childPositionOf(v);
                            if (group_position == -1 || child_position == -1) {
                                return false;
                            }
                            int type = adapterRef.get().getChildItemViewType(group_position, child_position);
                            option = childLongClickListener.onChildLongClick(v, group_position, child_position, type);
                        }
                    }
                }
                return option;
            }
        });
    }

}
