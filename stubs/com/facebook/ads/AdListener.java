/*
 * Stand-in for the Facebook Audience Network's AdListener (com.facebook.ads).
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
