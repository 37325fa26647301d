/*
 * Stand-in for Google Mobile Ads' NativeContentAd (com.google.android.gms.ads.formats): a loaded
 * native content ad. Loads never fill here, so none is made.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    /** The image urls of the ad. */
    public abstract List<String> getImages();
}
