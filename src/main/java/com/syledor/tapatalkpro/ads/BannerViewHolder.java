/*
 * Shows a DFP or AdMob banner in the row's ad_container once the ad has loaded. Until then it
 * hides the container and asks the ad to call the listener when it is ready. The one banner view
 * of a ForumAdController is moved into this row's container, taken off any other parent first.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;
import android.view.ViewGroup;

import com.gcspublishing.beerforum.R;

/**
 * A DFP or AdMob banner row: the loaded banner view is put into the row's container.
 */
public class BannerViewHolder extends AdViewHolder {
    private ViewGroup adContainer;

    public BannerViewHolder(View root) {
        super(root);
        adContainer = (ViewGroup) root.findViewById(R.id.ad_container);
    }

    @Override
    public void bind(ForumAdController ad, AdLoadListener listener) {
        // With no banner view or no loaded ad, nothing is attached and setCurrentAd is skipped, so
        // the holder keeps whatever ad it had before.
        if (ad.adView == null || !ad.adLoaded) {
            adContainer.setVisibility(View.GONE);
            ad.showWhenReady(listener);
            return;
        }
        setCurrentAd(ad);
        // The banner is re-parented only when it sits elsewhere. Android's addView throws if the
        // child still has a parent, so it is removed from its old container first.
        if (ad.adView.getParent() != adContainer) {
            if (ad.adView.getParent() != null) {
                ((ViewGroup) ad.adView.getParent()).removeView(ad.adView);
            }
            // Clears any earlier banner so the container holds just this ad's view.
            adContainer.removeAllViews();
            adContainer.addView(ad.adView);
        }
        adContainer.setVisibility(View.VISIBLE);
    }
}
