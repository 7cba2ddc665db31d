/*
 * Stand-in for the maker's Firebase plugin (not to be had here): it keeps the push setting last
 * set in the app's preferences, where the plugin would subscribe or unsubscribe from push.
 */
package com.plugins.lib.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class FirebaseHelper {
    private static SharedPreferences preferences;

    public static void init(Activity activity) {
        preferences = activity.getSharedPreferences("firebase_helper", Context.MODE_PRIVATE);
    }

    public static void setPushStatus(boolean on) {
        Log.i("FirebaseHelper", "setPushStatus " + on);
        preferences.edit().putBoolean("push_status", on).apply();
    }
}
