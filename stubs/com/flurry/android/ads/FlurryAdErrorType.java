/*
 * Stand-in for Flurry's FlurryAdErrorType (com.flurry.android.ads): the step an ad failed at.
 */
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
