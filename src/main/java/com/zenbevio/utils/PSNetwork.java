/*
 * Reports the device's connection for NativeManager: 0 with no connection, 1 on Wi-Fi, 2 on any
 * other network such as mobile data.
 */
package com.zenbevio.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PSNetwork {
    public static Activity activity;

    public static void init(Activity activity) {
        PSNetwork.activity = activity;
    }

    public static int getInternetConnectionStatus() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
