/*
 * Stand-in for the Facebook Audience Network's ImpressionListener (com.facebook.ads).
 */
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
