/*
 * Base view holder for rows that can both be dragged and expanded. It inherits drag state from the
 * library's draggable holder and stores the expand-state flags that the expandable manager reads
 * and writes.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

abstract class DraggableExpandableViewHolder extends AbstractDraggableItemViewHolder implements
        ExpandableItemViewHolder {

    private int expandStateFlags;

    public DraggableExpandableViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getExpandStateFlags() {
        return expandStateFlags;
    }

    @Override
    public void setExpandStateFlags(int flags) {
        expandStateFlags = flags;
    }

}
