/*
 * Fills the compact native row from a DFP NativeContentAd's headline, body and call-to-action. The
 * flow matches the large-image DFP row, except that no image is shown.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * A DFP native content ad in the compact row (no image).
 */
public class DfpDetailViewHolder extends BaseNativeAdViewHolder {

    public DfpDetailViewHolder(View root) {
        super(root);
    }

    @Override
    public void bind(ForumAdController ad, AdLoadListener listener) {
        NativeContentAd contentAd = ad.contentAd;
        // Not ready: the container is hidden, the listener is handed to showWhenReady, and the
        // holder's current ad stays as it was.
        if (contentAd == null || !ad.adLoaded) {
            adContainer.setVisibility(View.GONE);
            ad.showWhenReady(listener);
            return;
        }
        setCurrentAd(ad);
        titleView.setText(contentAd.getHeadline());
        summaryView.setText(contentAd.getBody());
        ctaView.setText(contentAd.getCallToAction());
        // The image view from the shared layout is always hidden, so this row shows text only.
        imageView.setVisibility(View.GONE);
        registerHolder(this);
    }
}
