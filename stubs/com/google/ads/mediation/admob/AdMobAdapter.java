/*
 * Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob): names the network
 * that extras bundles are meant for.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
