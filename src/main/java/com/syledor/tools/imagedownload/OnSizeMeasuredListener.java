package com.syledor.tools.imagedownload;

/**
 * Told the width a post image view was laid out at.
 */
interface OnSizeMeasuredListener {
    void onSizeMeasured(int width);
}
