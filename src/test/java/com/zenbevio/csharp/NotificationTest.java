/*
 * Drives the notification code on a Robolectric host and checks what the Android shadows record.
 * Each test starts from a GameActivity built in start(), whose JobScheduler and
 * NotificationManager later show the pending jobs and posted notifications. Scheduled notices are
 * checked as jobs, then shown by running their job service or receiver. tapNotification opens the
 * shown notification the way a tap would, and pushSetting() reads back the stored push flag.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private GameActivity activity;
    private JobScheduler jobScheduler;
    private NotificationManager notificationManager;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class, new Intent()).setup().get();
        jobScheduler = activity.getSystemService(JobScheduler.class);
        notificationManager = activity.getSystemService(NotificationManager.class);
    }

    /** Checks the posted notification and opens it as a tap would; gives the push open value then. */
    private String tapNotification(int id, String title, String content, String button) {
        // Notifications are looked up by the id passed to notify; each test expects that id to
        // equal the notice tag.
        android.app.Notification posted = shadowOf(notificationManager).getNotification(id);
        assertEquals(FirebaseNotification.CHANNEL_ID, posted.getChannelId());
        assertEquals(title, shadowOf(posted).getContentTitle().toString());
        assertEquals(content, shadowOf(posted).getContentText().toString());
        assertEquals(button, posted.actions[0].title.toString());
        // The launch of a second GameActivity with the saved content intent stands in for the tap,
        // and the push open value is read only after it.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(GameActivity.class, open).setup();
        return NativeManager.getPushOpenValue();
    }

    @Test
    public void noticeIsScheduledReplacedClosedAndShownByItsJob() {
        // Both calls use tag 7, so the second replaces the first: one pending job remains, and it
        // carries the second content.
        Notification.setNotice("60", "7", "Energy is full", "Play", "Game");
        Notification.setNotice("60", "7", "Your reward waits", "Collect", "Game");
        assertEquals(1, jobScheduler.getAllPendingJobs().size());
        JobInfo job = jobScheduler.getPendingJob(7);
        // The first argument is a delay in seconds, so "60" gives 60 × 1000 = 60000 ms of minimum
        // latency.
        assertEquals(60000, job.getMinLatencyMillis());
        assertEquals("Your reward waits", job.getExtras().getString("content"));

        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        // A false return from onStartJob means the job's work is finished when it returns, so the
        // notification must already be posted.
        assertFalse(service.onStartJob(new JobParameters(null, null, 7, job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        assertEquals("7", tapNotification(7, "Game", "Your reward waits", "Collect"));

        // closeNotice cancels the pending job that has the same tag.
        Notification.closeNotice("7");
        assertNull(jobScheduler.getPendingJob(7));
        // The tag is parsed as an integer, so a non-numeric tag makes setNotice throw
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> Notification.setNotice("60", "seven", "a", "b", "c"));
    }

    @Test
    public void alarmIntentIsShownByReceiver() {
        // Here the tag is an int extra, not a string; the notification id is 8 and the open value
        // is "8".
        Intent alarm = new Intent(activity, NoticeReceiver.class).putExtra("tag", 8)
                .putExtra("content", "Come back").putExtra("btnText", "Open").putExtra("titleText", "Game");
        new NoticeReceiver().onReceive(activity, alarm);
        assertEquals("8", tapNotification(8, "Game", "Come back", "Open"));
    }

    @Test
    public void pushStatusFollowsSettingAndAsksPermissionWhenOff() {
        // The status follows the notification manager's enabled setting, which is on when the test
        // starts.
        assertTrue(Notification.getPushStatus());
        shadowOf(notificationManager).setNotificationsEnabled(false);
        assertFalse(Notification.getPushStatus());

        // Turning push off requests no permission and stores false.
        Notification.setPushStatus(false);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(pushSetting());

        // Turning push on requests POST_NOTIFICATIONS with request code 100 and stores true, even
        // though notifications stay disabled here.
        Notification.setPushStatus(true);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(pushSetting());

        // NativeManager.setPushStatus writes the same stored flag.
        NativeManager.setPushStatus(false);
        assertFalse(pushSetting());
    }

    /**
     * A missing key reads as false.
     */
    private boolean pushSetting() {
        return activity.getSharedPreferences("firebase_helper", Context.MODE_PRIVATE).getBoolean("push_status", false);
    }
}
