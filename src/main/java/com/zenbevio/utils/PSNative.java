/*
 * Device calls for NativeManager: opening a URL in a viewer app and running the vibrator. init
 * keeps the Activity that both use.
 */
package com.zenbevio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

public class PSNative {
    public static Activity activity;

    public static void init(Activity activity) {
        PSNative.activity = activity;
    }

    public static void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void vibrate(int second) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(second * 1000L);
    }
}
