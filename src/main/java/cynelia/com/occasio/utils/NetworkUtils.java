/*
 * Reports the current network state through the system ConnectivityManager, both as a connection
 * type string and as a connected flag.
 */
package cynelia.com.occasio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.Logger;

public abstract class NetworkUtils {

    /**
     * Returns "wi-fi" or "cellular" for an active network that is connected or still connecting.
     * Any other network type, no active network, or no manager gives "unavailable".
     */
    public static String getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseOccasioApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            if (network != null && network.isConnectedOrConnecting()) {
                if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wi-fi";
                }
                if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "cellular";
                }
            }
        }
        return "unavailable";
    }

    /**
     * Unlike getConnectionType, this counts a network that is only connecting as not connected. A
     * missing manager is logged and reported as false.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseOccasioApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        }

        Logger.logError("ConnectivityManager is null, Unable to determine if internet connection is available");
        return false;
    }
}
