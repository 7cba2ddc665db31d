/*
 * Drives GameActivity through Robolectric's ActivityController and checks what creation and the
 * lifecycle leave behind: the Unity player and launch layout in the content view, the window
 * flags, the static references the bridges keep, the async task queue and a mask image whose alpha
 * toggles. Most checks read static fields of LaunchView, AdsBridge, NativeManager and the other
 * bridges. The timing checks sleep for real time and then idle the main looper so that callbacks
 * the activity posted can run.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Only builds the controller and runs no lifecycle step, so each test picks how far to drive
     * the activity and which intent getIntent returns.
     */
    private static ActivityController<GameActivity> launch(Intent intent) {
        return Robolectric.buildActivity(GameActivity.class, intent);
    }

    /**
     * Picks the mask out of the content view's direct children by its layout width of 10; returns
     * null when no such ImageView is there.
     */
    private static ImageView mask(GameActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ImageView && child.getLayoutParams().width == 10) {
                return (ImageView) child;
            }
        }
        return null;
    }

    @Test
    public void startShowsPlayerLaunchLayoutAndInitialisesBridges() {
        // The data URI feeds the deep-link check and the tag extra feeds the push-open check
        // below; the unity extra must still be on the intent after start.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://gift?id=3"))
                .putExtra("tag", "5").putExtra("unity", "-force-gles");
        GameActivity activity = launch(intent).create().start().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(content, LaunchView.layoutView.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) LaunchView.layoutView.findViewById(R.id.imageView4).getLayoutParams();
        // Logo placement is checked in scaled units: width 400, centred horizontally, top 430
        // above the middle. For example, at scale 2 on a 1080x1920 screen the width is 800,
        // leftMargin is 540-400=140 and topMargin is 960-860=100.
        assertEquals((int) (400 * LaunchView.scale), params.width);
        assertEquals((int) (LaunchView.widthInPixels * 0.5 - 200 * LaunchView.scale), params.leftMargin);
        assertEquals((int) (LaunchView.heightInPixels * 0.5 - (370 + 60) * LaunchView.scale), params.topMargin);
        // Masking with both flags checks that they are set, whatever other system UI bits are also
        // on.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN,
                activity.getWindow().getDecorView().getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Right after start, before resume, the mask sits at alpha 0.004.
        assertEquals(0.004f, mask(activity).getAlpha(), 0f);
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));

        // Each bridge's init keeps this same activity instance in a static field, so these fields
        // hold the most recently launched activity.
        assertSame(activity, GameActivity.app);
        assertSame(activity, AdsBridge.activity);
        assertSame(activity, FacebookManager.ctxt);
        assertSame(activity, Notification.ctxt);
        assertNotNull(GoogleManager.googleSignInClient);
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(FirebaseNotification.CHANNEL_ID));
        // The tag extra "5" comes back from getPushOpenValue, and the data URI reaches the script
        // layer as onDeepLink.
        assertEquals("5", NativeManager.getPushOpenValue());
        assertEquals("game://gift?id=3", ScriptLayer.last("onDeepLink"));
    }

    @Test
    public void launchLayoutGoesAwayWhenPlayerDropsSplash() {
        // isRemove is static, so it is reset before the launch that must set it.
        LaunchView.isRemove = false;
        ActivityController<GameActivity> controller = launch(new Intent()).create().start();
        assertNotNull(LaunchView.layoutView.getParent());
        // The layout is still attached after start and must be detached, with isRemove set, once
        // resume has run.
        controller.resume();
        assertNull(LaunchView.layoutView.getParent());
        assertTrue(LaunchView.isRemove);
    }

    @Test
    public void asyncTasksRunInOrderOffUiThreadAndSurviveAThrow() throws Exception {
        GameActivity activity = launch(new Intent()).setup().get();
        List<String> ran = new ArrayList<>();
        Thread main = Looper.getMainLooper().getThread();
        // A throwing task goes first, and the three later tasks must still run after it.
        activity.runAsyncThread(() -> { throw new IllegalStateException("task fails"); });
        Thread.sleep(100);
        for (String name : new String[]{"a", "b", "c"}) {
            // Each task records its name and adds @main if it ran on the main looper's thread, so
            // a run on the UI thread shows up as a mismatch in the list.
            activity.runAsyncThread(() -> ran.add(name + (Thread.currentThread() == main ? "@main" : "")));
        }
        // Polls for up to about one second (100 × 10 ms) rather than relying on one fixed wait.
        for (int i = 0; i < 100 && ran.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(List.of("a", "b", "c"), ran);
    }

    @Test
    public void lifecycleReachesBridgesAndMaskTogglesOnlyWhileResumed() throws Exception {
        ActivityController<GameActivity> controller = launch(new Intent()).setup();
        // setup ends with resume, so RESUME is the last event the ads bridge got.
        assertEquals(AdsBridge.EVENT_TYPE_RESUME, AdsBridge.lastEvent);
        ImageView mask = mask(controller.get());
        Set<Float> seen = new HashSet<>();
        // Six samples taken 120 ms apart while resumed must see exactly the two values 0 and
        // 0.004; idling the looper after each sleep lets posted toggles run.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(120);
            shadowOf(Looper.getMainLooper()).idle();
            seen.add(mask.getAlpha());
        }
        assertEquals(Set.of(0f, 0.004f), seen);

        View decor = controller.get().getWindow().getDecorView();
        // The flags are cleared first, so the check shows that regaining focus sets immersive mode
        // again.
        decor.setSystemUiVisibility(0);
        controller.windowFocusChanged(true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        controller.pause();
        assertEquals(AdsBridge.EVENT_TYPE_PAUSE, AdsBridge.lastEvent);
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        // After pause the alpha is read once, and it must stay the same over the next 300 ms, so
        // toggling stops on pause.
        float alpha = mask.getAlpha();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alpha, mask.getAlpha(), 0f);

        controller.stop();
        assertEquals(AdsBridge.EVENT_TYPE_STOP, AdsBridge.lastEvent);
        controller.destroy();
        assertEquals(AdsBridge.EVENT_TYPE_DESTROY, AdsBridge.lastEvent);
        List<String> analytics = new ArrayList<>();
        // The captured list must be exactly the five lifecycle messages in order, so nothing else
        // may be logged under that tag during the run.
        ShadowLog.getLogsForTag("AnalyticsBridge").forEach(item -> analytics.add(item.msg));
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onDestroy"), analytics);
    }
}
