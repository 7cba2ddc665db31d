/*
 * Receives the alarm that Notification.openNotice sets before Android O and shows its
 * notification. show is the one place that builds and posts a local notification; AlarmService
 * uses it too.
 */
package com.zenbevio.csharp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class NoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        show(context, intent.getIntExtra("tag", 0), intent.getStringExtra("content"),
                intent.getStringExtra("btnText"), intent.getStringExtra("titleText"));
    }

    /**
     * Posts notification tag; a tap on it or on its one action opens GameActivity with the tag as
     * the string extra "tag".
     */
    public static void show(Context context, int tag, String content, String btnText, String titleText) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("tag", String.valueOf(tag));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, tag, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, FirebaseNotification.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(titleText)
                .setContentText(content)
                .setContentIntent(open)
                .addAction(0, btnText, open)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(tag, builder.build());
    }
}
