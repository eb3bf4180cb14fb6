/*
 * Reports whether the active network claims internet access, by reading that network's
 * capabilities. A missing service, no active network or no capabilities each count as offline.
 */
package com.norrivia.hello;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {

    // True when the active network reports internet access.
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // NET_CAPABILITY_INTERNET says that the network should reach the internet, not that this
        // has been checked.
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
