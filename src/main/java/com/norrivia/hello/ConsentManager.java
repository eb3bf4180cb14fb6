package com.norrivia.hello;

/**
 * The ad consent that the user gave. This app shows no consent form, so none is ever gathered:
 * no ad may be requested, and none may be personalised.
 */
public class ConsentManager {

    /**
     * Both answers are always false, whatever the user did.
     */
    public static boolean canRequestAds() {
        return false;
    }

    public static boolean isPersonalizedAdsAllowed() {
        return false;
    }
}
