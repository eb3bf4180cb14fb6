/*
 * Stand-in for Google Mobile Ads, which no registry here serves: just the members that the app
 * calls. It serves no ad: every load reports a failure.
 */
package com.google.ads.mediation.admob;

/** Names AdMob's own network for AdRequest.Builder.addNetworkExtrasBundle. */
public class AdMobAdapter {
}
