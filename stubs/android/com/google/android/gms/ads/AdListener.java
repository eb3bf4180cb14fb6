/*
 * Stand-in for Google Mobile Ads, which no registry here serves: just the members that the app
 * calls. It serves no ad: every load reports a failure.
 */
package com.google.android.gms.ads;

/**
 * These stubs only ever call onAdFailedToLoad, never onAdLoaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
