/*
 * Creates the notification channel that the app's notifications are shown in (Android O and
 * later; older versions have no channels).
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class FirebaseNotification {
    public static final String CHANNEL_ID = "game_notice";

    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    activity.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            activity.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
