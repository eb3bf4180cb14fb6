/*
 * Stand-in for Google Mobile Ads, which no registry here serves: just the members that the app
 * calls. It serves no ad: every load reports a failure.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    /**
     * This stub never calls it, since every load fails.
     */
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
