/*
 * Stand-in for Flurry's FlurryGender (com.flurry.android.ads).
 */
package com.flurry.android.ads;

public enum FlurryGender {
    FEMALE(0), MALE(1), UNKNOWN(-1);

    private final int code;

    FlurryGender(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
