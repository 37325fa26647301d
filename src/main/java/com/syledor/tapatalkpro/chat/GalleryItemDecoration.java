/*
 * Spaces a three-column grid using host.spacing, picking the left and right insets by column so
 * that gaps between cells match the outer edges.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    final ChatGalleryFragment host;

    GalleryItemDecoration(ChatGalleryFragment host) {
        this.host = host;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int viewPosition = recyclerView.getChildAdapterPosition(view);
        // Each cell gets the full spacing above it, so every row, including the first, is pushed
        // down by it.
        rect.top = host.spacing;

        // Column is position mod 3. With spacing 8, column 0 gets 8 left and 4 right, column 1
        // gets 4 and 4, and column 2 gets 4 left and 8 right. That makes every inner gap 8 and
        // both outer edges 8. A position of -1 (NO_POSITION) matches no case and gets only the top
        // inset.
        switch (viewPosition % 3) {
            case 0:
                rect.left = host.spacing;
                rect.right = host.spacing / 2;
                break;
            case 1:
                rect.left = host.spacing / 2;
                rect.right = host.spacing / 2;
                break;
            case 2:
                rect.left = host.spacing / 2;
                rect.right = host.spacing;
        }
    }
}
