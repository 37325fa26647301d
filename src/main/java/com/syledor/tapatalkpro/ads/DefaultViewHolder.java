package com.syledor.tapatalkpro.ads;

import android.view.View;

/**
 * The row of an ad that has not loaded (or never fills): it shows nothing and asks the ad to tell
 * the listener once it is ready, so the row can be drawn in the ad's layout.
 */
public class DefaultViewHolder extends AdViewHolder {

    public DefaultViewHolder(View root) {
        super(root);
    }

    @Override
    public void bind(ForumAdController ad, AdLoadListener listener) {
        setCurrentAd(ad);
        ad.showWhenReady(listener);
    }
}
