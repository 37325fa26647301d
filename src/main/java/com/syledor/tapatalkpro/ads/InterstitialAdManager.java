/*
 * Shows a full-screen interstitial ad at most once per process run, and not within an hour of the
 * last show, which is kept in preferences. maybeShow checks these limits, then either shows an ad
 * that is already loaded or loads one and shows it from the load callback. showAd records the show
 * time and then displays the ad.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtil;

public final class InterstitialAdManager {
    
    private Context context;

    public InterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * Static, so the once-per-run limit is shared by every instance. It is set before loading, so
     * a load that never completes still uses up this run's chance.
     */
    private static boolean shownThisSession = false;

    private InterstitialAd interstitial;

    /**
     * One interstitial per manager, created on first use.
     */
    private InterstitialAd getInterstitial() {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
        }

        return interstitial;
    }

    final void showAd() {
        // check for finishing
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // The timestamp is written before showing, so the hour is counted from this attempt.
        PrefsUtil.getPrefs(context)
                .edit()
                .putLong("INTERSTITIAL_AD_SHOW_TIMESTAMP", System.currentTimeMillis())
                .apply();

        getInterstitial().show();
    }

    public final void maybeShow(ForumStatus forumStatus, String adUnitId) {
        if (StringUtil.isEmpty(adUnitId)) {
            return;
        }

        // no interstitial ad lately
        long timestamp = PrefsUtil.getPrefs(context).getLong("INTERSTITIAL_AD_SHOW_TIMESTAMP", 0);
        // 3600000 ms is one hour: a show 30 minutes ago gives 1800000 and returns. A stored 0
        // means no show has been recorded.
        if (timestamp > 0 &&  (System.currentTimeMillis() - timestamp) < 3600000) {
            return;
        }
        
        if (forumStatus == null || !forumStatus.isAdShow() || shownThisSession) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        shownThisSession = true;
        if (getInterstitial().isLoaded()) {
            showAd();
        } else {
            AdListener listener  = new AdListener() {
                @Override
                public void onAdLoaded() {
                    showAd();
                }
            };

            // The unit id is set only once, so later calls with a different id keep the first one.
            if (StringUtil.isEmpty(getInterstitial().getAdUnitId())) {
                getInterstitial().setAdUnitId(adUnitId);
            }
            final AdRequest adRequest = new AdRequest.Builder().build();
            getInterstitial().loadAd(adRequest);
            getInterstitial().setAdListener(listener);
        }
    }

}
