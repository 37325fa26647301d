/*
 * Pauses image loading while the grid moves and resumes it at rest. It also records the first
 * visible position on the host, and when a downward scroll brings the type-1 loading row into
 * view, it starts the next page load through the host.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syledor.tools.imagedownload.ImageDownloader;

final class GalleryScrollListener extends RecyclerView.OnScrollListener {

    final ChatGalleryFragment host;

    GalleryScrollListener(ChatGalleryFragment host) {
        this.host = host;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);

        // Any state other than idle, whether dragging or settling, pauses the loader, and only
        // idle resumes it.
        switch (i) {
            case RecyclerView.SCROLL_STATE_IDLE:

                ImageDownloader.getInstance().resume();
                break;
            default:

                ImageDownloader.getInstance().pause();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Updated on every scroll event in either direction, before the early return below.
        host.firstVisiblePosition = host.layoutManager.findFirstVisibleItemPosition();

        // Does nothing on the last page, while a load is in flight, or unless the scroll moved the
        // content downward (dy > 0).
        if (host.isLastPage || host.isLoading || dy <= 0) {
            return;
        }

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int findLastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // isLoading is set before loadMore so that further scroll events do not start a second
            // request. It stays set until something else clears it.
            if (host.adapter.getItemViewType(findLastVisibleItemPosition) == 1) {
                host.isLoading = true;
                host.loadMore();
            }
        }
    }
}
