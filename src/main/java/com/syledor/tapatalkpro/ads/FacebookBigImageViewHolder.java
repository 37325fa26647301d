/*
 * Fills the native row from a Facebook NativeAd's title, body, call-to-action and cover image URL.
 * It then registers the whole row with the ad so the Facebook SDK handles taps. Before the ad has
 * loaded, the container is hidden and the ad is asked to call the listener when ready.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.syledor.tools.ImageLoaderUtil;

/**
 * A Facebook native ad with its cover image.
 */
public class FacebookBigImageViewHolder extends BaseNativeAdViewHolder {

    public FacebookBigImageViewHolder(View root) {
        super(root);
    }

    @Override
    public void bind(ForumAdController ad, AdLoadListener listener) {
        NativeAd facebookAd = ad.facebookAd;
        // A null Facebook ad and one not yet loaded both count as not ready, and the holder's
        // current ad stays unchanged.
        if (facebookAd == null || !ad.adLoaded) {
            adContainer.setVisibility(View.GONE);
            ad.showWhenReady(listener);
            return;
        }
        setCurrentAd(ad);
        titleView.setText(facebookAd.getAdTitle());
        summaryView.setText(facebookAd.getAdBody());
        ctaView.setText(facebookAd.getAdCallToAction());
        // Without a cover image the image view is hidden, so a reused row shows no stale picture.
        if (facebookAd.getAdCoverImage() != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(facebookAd.getAdCoverImage().getUrl(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Registering itemView, not a single child, lets the SDK take clicks anywhere in the row.
        // This happens before registerHolder makes the container visible.
        facebookAd.registerViewForInteraction(itemView);
        registerHolder(this);
    }
}
