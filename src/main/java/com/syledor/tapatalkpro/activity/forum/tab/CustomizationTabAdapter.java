package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.gcspublishing.beerforum.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.util.ArrayList;

/**
 * Rows of a forum's home tabs: dragging the handle reorders them, the checkbox shows or hides a
 * tab.
 */
public final class CustomizationTabAdapter extends RecyclerView.Adapter<CustomizationTabViewHolder>
        implements DraggableItemAdapter<CustomizationTabViewHolder> {
    private Activity activity;
    private ArrayList<CustomizationTabBean> tabList = new ArrayList<CustomizationTabBean>();

    public CustomizationTabAdapter(Activity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    public final void setTabList(ArrayList<CustomizationTabBean> tabList) {
        this.tabList = tabList != null ? tabList : new ArrayList<CustomizationTabBean>();
        notifyDataSetChanged();
    }

    public final ArrayList<CustomizationTabBean> getTabList() {
        return tabList;
    }

    @Override
    public long getItemId(int position) {
        return tabList.get(position).getMenuId();
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    @Override
    public CustomizationTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.customization_tab_item, parent, false);
        return new CustomizationTabViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(CustomizationTabViewHolder holder, int position) {
        final CustomizationTabBean tab = tabList.get(position);
        holder.nameView.setText(tab.getName());
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(tab.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tab.setChecked(isChecked);
            }
        });
    }

    /**
     * A drag starts only from the row's handle.
     */
    @Override
    public boolean onCheckCanStartDrag(CustomizationTabViewHolder holder, int position, int x, int y) {
        View handle = holder.moveIcon;
        return x >= handle.getLeft() && x <= handle.getRight() && y >= handle.getTop() && y <= handle.getBottom();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(CustomizationTabViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition)
            return;
        tabList.add(toPosition, tabList.remove(fromPosition));
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }
}
