/*
 * Reports whether the device has a usable network by asking ConnectivityManager for the active
 * network. It returns false when none is active, and otherwise requires it to be
 * connected-or-connecting, available and connected.
 */
package dk.dalnodor.macros.legacy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    public boolean isNetworkAvailable(Context cxt) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null &&
                activeNetworkInfo.isConnectedOrConnecting() &&
                activeNetworkInfo.isAvailable() &&
                activeNetworkInfo.isConnected();
    }

}
