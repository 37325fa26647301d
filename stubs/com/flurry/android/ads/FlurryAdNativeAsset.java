/*
 * Stand-in for Flurry's FlurryAdNativeAsset (com.flurry.android.ads): one named part of a native
 * ad, such as its headline or an image url.
 */
package com.flurry.android.ads;

public class FlurryAdNativeAsset {
    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
