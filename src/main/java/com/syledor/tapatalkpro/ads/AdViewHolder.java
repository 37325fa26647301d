package com.syledor.tapatalkpro.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row that shows the ad of a ForumAdController, in the layout of its network and format.
 */
public abstract class AdViewHolder extends RecyclerView.ViewHolder {
    private ForumAdController currentAd;

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows the ad, or asks it to tell the listener once it is ready. */
    public abstract void bind(ForumAdController ad, AdLoadListener listener);

    public ForumAdController getCurrentAd() {
        return currentAd;
    }

    public void setCurrentAd(ForumAdController ad) {
        this.currentAd = ad;
    }

    /** Binds the holder's ad again, after its row is reused. */
    public static void refresh(AdViewHolder holder) {
        if (holder.currentAd != null) {
            holder.bind(holder.currentAd, null);
        }
    }

    /** The holder's views are shown again for a reused row with an ad already inflated. */
    public static void recycle(AdViewHolder holder) {
        holder.itemView.setVisibility(View.VISIBLE);
    }
}
