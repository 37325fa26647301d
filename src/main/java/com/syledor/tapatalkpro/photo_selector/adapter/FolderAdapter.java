/*
 * Adapter for the picker's folder list, with a fixed first row for all pictures ahead of the
 * folders, so row n shows folder n minus 1. setData swaps the list in and redraws. A null list
 * shows only the first row.
 */
package com.syledor.tapatalkpro.photo_selector.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.photo_selector.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's folder list: row 0 is "all pictures", then one row per folder with its count.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    private int selectIndex;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ImageFolder> folders) {
        this.folders = folders == null ? new ArrayList<ImageFolder>() : folders;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public int getCount() {
        return folders.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no folder and gives null; for example, row 3 gives folders.get(2).
        return position == 0 ? null : folders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast and reused as they are, so every convertView must be a TextView
        // this adapter inflated.
        TextView view = convertView == null
                ? (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null) : (TextView) convertView;
        if (position == 0) {
            view.setText(R.string.mis_folder_all);
        } else {
            ImageFolder folder = folders.get(position - 1);
            // For example, a folder named Camera with 12 pictures reads "Camera (12)".
            view.setText(folder.name + " (" + folder.images.size() + ")");
        }
        return view;
    }
}
