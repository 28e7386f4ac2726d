/*
 * Singleton that reports whether the active network is available and connected. It asks
 * ConnectivityManager on each call and keeps the last answer in a field.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import jalrevo.statussaver.ivstatussaverforwhatsapp.AppMain;

public class NetworkChecker {
    private static NetworkChecker instance = new NetworkChecker();
    private boolean connected = false;
    private ConnectivityManager connectivityManager;

    public static NetworkChecker getInstance() {
        return instance;
    }

    /**
     * Returns false when there is no active network. If the lookup throws, the exception is logged
     * and the previous answer is returned, which is false until one check has succeeded.
     */
    public boolean isNetworkAvailable() {
        try {
            connectivityManager = (ConnectivityManager) AppMain.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                this.connected = false;
            } else {
                this.connected = true;
            }
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return this.connected;
    }
}
