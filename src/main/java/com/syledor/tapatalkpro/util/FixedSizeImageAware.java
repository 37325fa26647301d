package com.syledor.tapatalkpro.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An image view target for the image loader that decodes to a given size (the size the message
 * states for its picture) instead of the view's measured size.
 */
public class FixedSizeImageAware extends ImageViewAware {
    private final int width;
    private final int height;

    public FixedSizeImageAware(ImageView view, int width, int height) {
        super(view);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
