/*
 * Analytics side of the Activity: init keeps the Activity, the lifecycle calls are logged as
 * session events, requestDeepLink passes the URI that opened the app to the script layer, and
 * getUserDistinctId gives an id that is made once and kept in the app's preferences.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.plugins.lib.base.SharedPreferencesUtils;

public class AnalyticsBridge {
    public static Activity activity;

    public static void init(Activity activity) {
        AnalyticsBridge.activity = activity;
    }

    public static void onStart() {
        Log.i("AnalyticsBridge", "onStart");
    }

    public static void onResume() {
        Log.i("AnalyticsBridge", "onResume");
    }

    public static void onPause() {
        Log.i("AnalyticsBridge", "onPause");
    }

    public static void onStop() {
        Log.i("AnalyticsBridge", "onStop");
    }

    public static void onDestroy() {
        Log.i("AnalyticsBridge", "onDestroy");
    }

    /**
     * Sends onDeepLink with the data URI of the intent that opened the app; nothing is sent when
     * it has none.
     */
    public static void requestDeepLink() {
        Uri uri = activity.getIntent().getData();
        if (uri != null) {
            LuaHelper.callSDKMethod("onDeepLink", uri.toString());
        }
    }

    public static synchronized String getUserDistinctId() {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(activity, "analytics");
        String id = sp.get("distinct_id", "");
        if (TextUtils.isEmpty(id)) {
            id = NativeManager.randomUUID();
            sp.put("distinct_id", id).apply();
        }
        return id;
    }
}
