/*
 * Fills the native row from a DFP NativeContentAd's headline, body, call-to-action and first
 * image. If the ad is missing or not yet loaded, it hides the container and waits through
 * showWhenReady. After the views are filled, registerHolder shows the container and tags the row
 * with this holder.
 */
package com.syledor.tapatalkpro.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.syledor.tools.ImageLoaderUtil;

/**
 * A DFP native content ad with its large image.
 */
public class DfpBigImageViewHolder extends BaseNativeAdViewHolder {

    public DfpBigImageViewHolder(View root) {
        super(root);
    }

    @Override
    public void bind(ForumAdController ad, AdLoadListener listener) {
        NativeContentAd contentAd = ad.contentAd;
        // A null content ad and a not-yet-loaded ad are both treated as not ready. The holder's
        // current ad is then left unchanged.
        if (contentAd == null || !ad.adLoaded) {
            adContainer.setVisibility(View.GONE);
            ad.showWhenReady(listener);
            return;
        }
        setCurrentAd(ad);
        titleView.setText(contentAd.getHeadline());
        summaryView.setText(contentAd.getBody());
        ctaView.setText(contentAd.getCallToAction());
        // Only the first of the ad's images is shown. A null or empty image list hides the image
        // view, so a reused row does not show an earlier ad's picture.
        if (contentAd.getImages() != null && !contentAd.getImages().isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(contentAd.getImages().get(0), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        registerHolder(this);
    }
}
