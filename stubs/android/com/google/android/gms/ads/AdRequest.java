/*
 * Stand-in for Google Mobile Ads, which no registry here serves: just the members that the app
 * calls. It serves no ad: every load reports a failure.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        // No network is asked for an ad, so the extras go nowhere.
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
