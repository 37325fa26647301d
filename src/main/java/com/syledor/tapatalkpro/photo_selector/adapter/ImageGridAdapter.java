/*
 * Adapter for the picker's picture grid, with an optional camera cell in front. While the camera
 * shows, position p shows picture p minus 1; otherwise it shows picture p. setDefaultSelected
 * matches paths to Image objects to form the selection, and getView frames those pictures in blue
 * only when the indicator is on. Cells are square, with a side of the screen width divided by the
 * column count.
 */
package com.syledor.tapatalkpro.photo_selector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syledor.tapatalkpro.photo_selector.PhotoSelectorLoader;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of pictures, square cells in the given number of columns. Selected pictures
 * are framed when selection indicators are on.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final int columns;
    private boolean showCamera;
    private boolean showSelectIndicator;
    private List<Image> images = new ArrayList<Image>();
    private final ArrayList<Image> selected = new ArrayList<Image>();

    public ImageGridAdapter(Context context, boolean showCamera, int columns) {
        this.context = context;
        this.showCamera = showCamera;
        this.columns = columns;
    }

    public void setData(List<Image> images) {
        this.images = images == null ? new ArrayList<Image>() : images;
        notifyDataSetChanged();
    }

    /** Marks the pictures at these paths as selected. */
    public void setDefaultSelected(ArrayList<String> paths) {
        // The selection is replaced, not added to. A path that matches no loaded picture is
        // dropped, and a path that matches two pictures selects both. Call this after setData,
        // since only the pictures loaded then can match.
        selected.clear();
        for (String path : paths) {
            for (Image image : images) {
                if (path.equals(image.getPath())) {
                    selected.add(image);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void showSelectIndicator(boolean show) {
        // The change shows at the next redraw, because this setter does not notify the adapter.
        showSelectIndicator = show;
    }

    public void setShowCamera(boolean show) {
        // The adapter redraws only on a real change, since every position shifts by one.
        if (showCamera != show) {
            showCamera = show;
            notifyDataSetChanged();
        }
    }

    /** The picture at a grid position; the camera cell, when shown, is position 0 and has none. */
    public Image getImage(int position) {
        return (Image) getItem(position);
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        if (showCamera) {
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // For example, a 1080-pixel-wide screen with 3 columns gives 360-pixel cells. The size
            // is set only when a cell is made, so recycled cells keep it.
            int size = context.getResources().getDisplayMetrics().widthPixels / columns;
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        Image image = getImage(position);
        // A null picture here means the camera cell.
        if (image == null) {
            view.setImageResource(android.R.drawable.ic_menu_camera);
            view.setBackgroundColor(Color.DKGRAY);
        } else {
            view.setBackgroundColor(showSelectIndicator && selected.contains(image) ? Color.BLUE : Color.TRANSPARENT);
            view.setPadding(4, 4, 4, 4);
            PhotoSelectorLoader.getLoader().displayImage(image.getLoadPath(), view);
        }
        return view;
    }
}
