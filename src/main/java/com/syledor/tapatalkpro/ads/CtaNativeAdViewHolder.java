/*
 * Binds a Flurry native ad to a recycled row with a call-to-action button. It first detaches
 * tracking from any different ad the holder showed before. If the new ad has not loaded, it hides
 * the row and hands the listener to the controller. Otherwise it fills the row's title, summary,
 * high-quality image and button from the ad's assets, then registers the holder.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.syledor.tools.ImageLoaderUtil;

public final class CtaNativeAdViewHolder extends BaseNativeAdViewHolder {
    public CtaNativeAdViewHolder(View root) {
        super(root);
    }

    @Override
    public final void bind(ForumAdController ad, AdLoadListener onLoadListener) {
        // A reused holder must drop the old ad's tracking view, or taps on this row would still be
        // reported for the ad it showed before.
        if (getCurrentAd() != null && getCurrentAd() != ad && getCurrentAd().flurryAd != null) {
            getCurrentAd().flurryAd.removeTrackingView();
        }
        FlurryAdNative flurryAd = ad.flurryAd;
        if (flurryAd == null || !ad.adLoaded) {
            adContainer.setVisibility(View.GONE);
            ad.showWhenReady(onLoadListener);
        } else {
            setCurrentAd(ad);
            FlurryAdNativeAsset headLine = flurryAd.getAsset("headline");
            FlurryAdNativeAsset summary = flurryAd.getAsset("summary");
            FlurryAdNativeAsset hqImage = flurryAd.getAsset("secHqImage");
            FlurryAdNativeAsset ctaAsset = flurryAd.getAsset("callToAction");
            // The whole row becomes the tracking view, so Flurry counts the impression and clicks
            // anywhere on it.
            flurryAd.setTrackingView(itemView);
            // A missing summary or headline leaves whatever text the recycled view already held.
            if (summary != null) {
                summaryView.setText(summary.getValue());
            }
            if (headLine != null) {
                titleView.setText(headLine.getValue());
            }
            if (hqImage != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(hqImage.getValue(), imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The button is hidden when the ad has no call-to-action asset.
            if (ctaAsset != null) {
                ctaView.setVisibility(View.VISIBLE);
                ctaView.setText(ctaAsset.getValue());
            } else {
                ctaView.setVisibility(View.GONE);
            }
            registerHolder(this);
        }
    }
}
