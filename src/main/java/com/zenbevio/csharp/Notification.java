/*
 * Schedules and cancels local notifications, each named by an integer tag parsed from a string. On
 * Android O and later, a JobScheduler job for AlarmService carries the text in its extras; on
 * older versions, an RTC_WAKEUP alarm sends a broadcast to NoticeReceiver. ctxt is shared static
 * state: init must run before setNotice, closeNotice, getPushStatus or setPushStatus, because all
 * of them read it. The class also holds pushOpenValue and asks the user to allow notifications.
 */
package com.zenbevio.csharp;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.plugins.lib.firebase.FirebaseHelper;

/// <summary>
/// 本地通知
/// </summary>
public class Notification {

    /**
     * 1 × 24 × 3600 × 1000 = 86,400,000 ms, which is one day; the trailing L makes the product a
     * long.
     */
    public static final long NOTICE_DELAY =  1 * 24 * 3600 * 1000L;
    /**
     * "-1" stays until setPushOpenValue stores another value.
     */
    public static String pushOpenValue = "-1";
    public static Context ctxt;
    public Notification() {

    }

    public static void init(Context context){
        ctxt = context;
    }

    public static void setNotice(String delaySecond, String tag, String adDesc, String btnDesc, String titleDesc) {
        // tag must be a decimal integer, or parseInt throws NumberFormatException. Any earlier
        // notice with the same id is cancelled first, so a tag has at most one pending notice.
        clear( ctxt, Integer.parseInt(tag) );
        openNotice( ctxt, delaySecond, tag, adDesc, btnDesc, titleDesc );
    }
    
    /**
     * Takes its own context and skips the clear step, so it does not depend on init having run.
     */
    public static void resetNotic(Context context, String delaySecond, String tag, String adDesc, String btnDesc, String titleDesc){
        openNotice( context, delaySecond, tag, adDesc, btnDesc, titleDesc );
    }

    public static void closeNotice(String tag){
        clear( ctxt, Integer.parseInt(tag) );
    }

    /**
     * 设置消息本地通知
     */
    public static void openNotice(Context context, String delay, String tag, String content, String btnDesc, String titleDesc) {
        if (context == null) return;
        // The delay is given in seconds: "3600" gives 3,600,000 ms.
        long delayMills = Integer.parseInt(delay) * 1000L;
        int id=Integer.parseInt(tag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) return;
            // Job ids are unique per app, so using the tag as the id replaces any pending job for
            // that tag.
            jobScheduler.cancel( id );
            JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context.getPackageName(), AlarmService.class.getName()));
            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putString("content", content);
            persistableBundle.putString("btnText", btnDesc);
            persistableBundle.putString("titleText", titleDesc);
            builder.setExtras( persistableBundle );
            // Setting the minimum latency and the deadline to the same value pins the run time to
            // the delay as closely as the system allows.
            builder.setMinimumLatency( delayMills );//延迟执行任务
            builder.setOverrideDeadline( delayMills );//最晚执行时间
            jobScheduler.schedule(builder.build());
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) return;
            Intent intent = new Intent(context, NoticeReceiver.class);
            intent.putExtra( "tag", id );
            intent.putExtra("content", content);
            intent.putExtra("btnText", btnDesc);
            intent.putExtra("titleText", titleDesc);
            // The tag is also the request code, so alarms for different tags get separate
            // PendingIntents; extras are not part of PendingIntent matching.
            PendingIntent sender = PendingIntent.getBroadcast( context, id, intent, PendingIntent.FLAG_IMMUTABLE);
            long triggerAtTime = System.currentTimeMillis() + delayMills;
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
        }
    }
    
    private static void clear(Context context, int id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel( id );
            }
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) return;
            Intent intent = new Intent(context, NoticeReceiver.class);
            intent.putExtra( "tag", id );
            // The intent is rebuilt with the same target and request code, which is what
            // PendingIntent matching compares, so the missing extras do not stop cancel from
            // finding the alarm set in openNotice.
            PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
            if (sender != null){
                alarmManager.cancel(sender);
            }
        }
    }

    public static String getPushOpenValue() {
        return pushOpenValue;
    }

    public static void setPushOpenValue(String pushOpenValue) {
        Notification.pushOpenValue = pushOpenValue;
    }

    public static boolean getPushStatus(){
        try {
            return NotificationManagerCompat.from( ctxt ).areNotificationsEnabled();
        } catch (Exception e){
            // Any failure, including ctxt not yet being set, is reported as enabled.
            return true;
        }
    }
    public static void setPushStatus(boolean on_receive_push_result){
        FirebaseHelper.setPushStatus(on_receive_push_result);
        // Only the Firebase call runs when push is being turned off or when notifications are
        // already allowed.
        if (on_receive_push_result == true){
            if (!getPushStatus()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 the runtime POST_NOTIFICATIONS request is used; 100 is the
                    // request code that a result callback would receive.
                    ActivityCompat.requestPermissions(GameActivity.app, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                } else {
                    try {
                            // 跳转到应用通知设置页，失败时跳转到应用详情页
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctxt.getPackageName());
                            intent.putExtra(Settings.EXTRA_CHANNEL_ID, ctxt.getApplicationInfo().uid);
                            intent.putExtra("app_package", ctxt.getPackageName());
                            intent.putExtra("app_uid", ctxt.getApplicationInfo().uid);
                            ctxt.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", ctxt.getPackageName(), null));
                            ctxt.startActivity(intent);
                        }
                }
            }
        }
    }
}
