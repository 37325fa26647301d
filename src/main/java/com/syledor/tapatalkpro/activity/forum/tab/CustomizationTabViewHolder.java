/*
 * Holds one draggable row of the tab customization list: the drag handle icon, the checkbox, the
 * tab name, the row container, and the adapter that owns the row.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

public final class CustomizationTabViewHolder extends AbstractDraggableItemViewHolder {
    final CustomizationTabAdapter adapter;
    ImageView moveIcon;
    CheckBox checkBox;
    TextView nameView;
    View itemContainer;

    /**
     * Child views are looked up once here, so binding a row needs no further view searches; the
     * draggable base class carries drag state for the drag-drop manager.
     */
    public CustomizationTabViewHolder(CustomizationTabAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemContainer = itemView.findViewById(R.id.customizationtab_container);
        this.moveIcon = (ImageView) itemView.findViewById(R.id.customizationtab_moveicon);
        this.nameView = (TextView) itemView.findViewById(R.id.customizationtab_name);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.customizationtab_checkbox);
    }
}
