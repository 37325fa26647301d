package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image page of a pager whose matrix (zoom and drag) its adapter sets; it keeps the adapter
 * that drives it.
 */
public class ScaleImageView extends AppCompatImageView {
    private PagerAdapter adapter;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }
}
