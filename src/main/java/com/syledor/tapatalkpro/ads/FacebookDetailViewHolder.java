/*
 * Fills the compact native row from a Facebook NativeAd's title, body and call-to-action, with no
 * image. It registers the row with the ad for interaction, as the large-image Facebook row does.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.facebook.ads.NativeAd;

/**
 * A Facebook native ad in the compact row (no cover image).
 */
public class FacebookDetailViewHolder extends BaseNativeAdViewHolder {

    public FacebookDetailViewHolder(View root) {
        super(root);
    }

    @Override
    public void bind(ForumAdController ad, AdLoadListener listener) {
        NativeAd facebookAd = ad.facebookAd;
        // Not ready: the container is hidden and showWhenReady is asked to call the listener
        // later.
        if (facebookAd == null || !ad.adLoaded) {
            adContainer.setVisibility(View.GONE);
            ad.showWhenReady(listener);
            return;
        }
        setCurrentAd(ad);
        titleView.setText(facebookAd.getAdTitle());
        summaryView.setText(facebookAd.getAdBody());
        ctaView.setText(facebookAd.getAdCallToAction());
        // The image view is always hidden in this compact form, even when the ad has a cover
        // image.
        imageView.setVisibility(View.GONE);
        // The whole row is registered, so a tap anywhere on it goes to the Facebook SDK.
        facebookAd.registerViewForInteraction(itemView);
        registerHolder(this);
    }
}
