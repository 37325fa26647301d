/*
 * Binds a Flurry native ad to a recycled detail row using its headline, summary and secondary
 * image, with no call-to-action button. An ad that has not loaded hides the container and gets the
 * listener through showWhenReady. A loaded ad has its tracking view moved from any previous ad
 * onto this row before the holder is registered.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.syledor.tools.ImageLoaderUtil;

public final class FlurryDetailViewHolder extends BaseNativeAdViewHolder {
    public FlurryDetailViewHolder(View view) {
        super(view);
    }

    @Override
    public final void bind(ForumAdController ad, AdLoadListener onLoadListener) {
        // The previous ad's tracking view is removed only when this holder is being rebound to a
        // different ad.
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
            FlurryAdNativeAsset secImage = flurryAd.getAsset("secImage");
            flurryAd.setTrackingView(itemView);

            // A missing summary or headline keeps the old text from the recycled view.
            if (summary != null) {
                summaryView.setText(summary.getValue());
            }
            if (headLine != null) {
                titleView.setText(headLine.getValue());
            }
            // The image view stays visible only while the ad supplies a secondary image URL.
            if (secImage != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(secImage.getValue(), imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            registerHolder(this);
        }
    }
}
