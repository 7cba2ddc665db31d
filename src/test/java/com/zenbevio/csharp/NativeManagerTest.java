/*
 * Checks NativeManager's static calls against a launched GameActivity: device and app facts,
 * language codes, stored ids, dialogs, calls out to other apps and device services, crash reports
 * and logging. Robolectric shadows supply the state that each call reads, such as the package
 * manager, connectivity, disk stats and secure settings. The tests then read back the intents
 * started, the dialogs shown and the log lines captured. Tests that change process-wide state
 * (NativeManager's cached device id, the default Locale, System.out) reset it before the call that
 * depends on it, or restore it in finally.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {
    private GameActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class, new Intent()).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next intent the activity started, so each call consumes one; it gives null when
     * nothing was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceAndAppFactsAreThisDevicesAndAppsOwn() {
        // The expected values come from the test build's package and manifest and from the SDK
        // level the tests run on, 35.
        assertEquals("com.zenbevio.csharp", NativeManager.getAppPackageName());
        assertEquals("Game", NativeManager.getAppName());
        assertEquals(1, NativeManager.getVersionCode());
        assertEquals("1.0.0", NativeManager.getVersionName());
        assertEquals(Build.VERSION.RELEASE, NativeManager.getSystemVersion());
        assertEquals(Build.VERSION.RELEASE, NativeManager.getDeviceOSVersion());
        assertEquals(35, NativeManager.getSdkVersion());
        assertEquals(Build.BRAND + "-" + Build.MODEL, NativeManager.getDeviceModel());
        assertTrue(Long.parseLong(NativeManager.getAppInstallTime()) >= 0);
        // Registers 2,000,000 blocks with 1,000,000 free and available. The expected 4,096,000,000
        // bytes is 1,000,000 blocks of 4096 bytes, and 3906 is that total in MB, rounded down:
        // 4,096,000,000 / 1,048,576 ≈ 3906.25.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
        assertEquals(4096000000L, NativeManager.getFreeDiskSpace());
        assertEquals(3906, NativeManager.getROMAvailableSize());
        // The expected margins here are four zeros and the channel is an empty string.
        assertEquals("0,0,0,0", NativeManager.getDisplayMargin());
        assertEquals("", NativeManager.getAppChannel());

        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Any signature works here; the check is only that the result is 40 lowercase hex digits.
        info.signatures = new Signature[]{new Signature("3082010a0282010100")};
        assertTrue(NativeManager.getSignature().matches("[0-9a-f]{40}"));
        assertFalse(NativeManager.isHooked());
        // Installing a package with this exact name is what turns isHooked from false to true.
        PackageInfo xposed = new PackageInfo();
        xposed.packageName = "de.robv.android.xposed.installer";
        shadowOf(activity.getPackageManager()).installPackage(xposed);
        assertTrue(NativeManager.isHooked());

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The three settings walk through the codes from PSNetwork: no active network gives 0,
        // Wi-Fi gives 1 and mobile gives 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, NativeManager.getInternetConnectionStatus());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NativeManager.getInternetConnectionStatus());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, NativeManager.getInternetConnectionStatus());
    }

    @Test
    public void languageSplitsChineseByCountry() {
        // The default Locale is JVM-wide, so it is restored in finally.
        Locale locale = Locale.getDefault();
        try {
            // Chinese is split by country (China gives zhs, Taiwan gives zht), and English gives
            // en.
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zhs", NativeManager.getSysLanguage());
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertEquals("zht", NativeManager.getSysLanguage());
            Locale.setDefault(Locale.US);
            assertEquals("en", NativeManager.getSysLanguage());
            // The network country is expected to match the default locale's country here.
            assertEquals("US", NativeManager.getNetworkCountryIso());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void idsAreKeptAcrossCallsAndLaunches() {
        // Clears the cached id so that getDeviceID reads the secure setting instead of a value
        // left over from an earlier call.
        ReflectionHelpers.setStaticField(NativeManager.class, "device_id", "");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // A usable ANDROID_ID is returned unchanged and is also stored under ANDROID_ID in
        // app_data.
        assertEquals("a1b2c3d4e5f60708", NativeManager.getDeviceID());
        assertEquals("a1b2c3d4e5f60708", activity.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("ANDROID_ID", ""));

        // With this value stored and the cache cleared, getDeviceID must return a new 36-character
        // id instead, and that id replaces the value in app_data.
        activity.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit().putString("ANDROID_ID", "9774d56d682e549c").commit();
        ReflectionHelpers.setStaticField(NativeManager.class, "device_id", "");
        String id = NativeManager.getDeviceID();
        assertEquals(36, id.length());
        assertEquals(id, activity.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("ANDROID_ID", ""));
        // Clearing the cache once more shows that the new id is read back from preferences and not
        // made again.
        ReflectionHelpers.setStaticField(NativeManager.class, "device_id", "");
        assertEquals(id, NativeManager.getDeviceID());

        // OpenUDID has 36 characters and equals the user id. The tourist id is stable across calls
        // but differs from it, and each randomUUID call gives a new value.
        String openUdid = NativeManager.getOpenUDID();
        assertEquals(36, openUdid.length());
        assertEquals(openUdid, NativeManager.getUserID());
        assertEquals(NativeManager.getTouristID(), NativeManager.getTouristID());
        assertNotEquals(openUdid, NativeManager.getTouristID());
        assertNotEquals(NativeManager.randomUUID(), NativeManager.randomUUID());
    }

    @Test
    public void dialogsShowAndForcedOneStaysOpeningTheStore() {
        NativeManager.showAlertDialog("Notice", "Server maintenance");
        ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Notice", shown.getTitle().toString());
        assertEquals("Server maintenance", shown.getMessage().toString());

        // Registers an app that can open this store page, so the forced dialog's button has an
        // activity to start.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenbevio.csharp"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        NativeManager.showForcedAlertDialog("Update", "A new version is out", "Update");
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the button must leave the dialog open, start the store intent and send
        // onForcedCallBack with empty data.
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(forced.isShowing());
        assertEquals(store.getData(), started().getData());
        assertEquals("", ScriptLayer.last("onForcedCallBack"));
    }

    @Test
    public void otherAppsAndDeviceAreCalled() throws Exception {
        // An empty image path shares plain text, with the URL as the text and the title as the
        // subject. The started intent wraps the share in EXTRA_INTENT.
        NativeManager.shareToFriends("https://game.example/invite", "Join me", "Share", "");
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://game.example/invite", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_SUBJECT));

        File image = new File(activity.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // With an image file the share becomes image/png and points at share.png under the file
        // provider's share path with read permission granted, whatever the source file is named.
        NativeManager.shareToFriends("u", "t", "Share", image.getPath());
        share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(Uri.parse("content://com.zenbevio.csharp.fileprovider/share/share.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        NativeManager.sendMail("help@game.example", "Hi there", "text");
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Subject and body are URL-encoded into the mailto URI, so the space in "Hi there" becomes
        // %20.
        assertEquals("mailto:help@game.example?subject=Hi%20there&body=text", mail.getDataString());
        NativeManager.openURL("https://game.example");
        assertEquals("https://game.example", started().getDataString());
        // The key is appended URL-encoded, so &k=K42 shows up as %26k%3DK42 at the end of the data
        // string.
        assertTrue(NativeManager.joinQQGroup("K42"));
        assertTrue(started().getDataString().endsWith("%26k%3DK42"));

        File copy = new File(activity.getCacheDir(), "copy.png");
        // The copy must match byte for byte. Copying a missing file throws nothing and leaves the
        // earlier 3-byte copy as it was.
        NativeManager.copyFile(image.getPath(), copy.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        NativeManager.copyFile(new File(activity.getCacheDir(), "missing.png").getPath(), copy.getPath());
        assertEquals(3, copy.length());

        NativeManager.copyClipboardByText("ROOM-8812");
        assertEquals("ROOM-8812", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // The argument is in seconds, so 2 gives 2000 ms, the same as PSNative.vibrate's multiply
        // by 1000.
        NativeManager.vibrate(2);
        assertEquals(2000, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void crashReportCarriesScriptStackAndTestCrashThrows() {
        // The user id and keys set before reportCrash must appear in the report line.
        NativeManager.setCrashUserId("u9");
        NativeManager.setCrashString("scene", "battle");
        NativeManager.setCrashBool("vip", true);
        // Each line after the traceback header becomes one frame with an empty class and method,
        // the line as the file name and line number 20, so A gives "\tat .(A:20)".
        NativeManager.reportCrash("stack traceback:\nA\nB");
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals("non-fatal user=u9 keys={scene=battle, vip=true}\n\tat .(A:20)\n\tat .(B:20)", reports.get(reports.size() - 1).msg);

        assertEquals("Test Crash", assertThrows(RuntimeException.class, NativeManager::testCrash).getMessage());
    }

    @Test
    public void reviewFlowIsAskedAndLogsReachLogcat() throws Exception {
        // System.out is swapped for a buffer to catch what the review flow prints, and it is
        // restored in finally so later output goes to the console again.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            NativeManager.naiteReView();
            // Waits and then idles the main looper so that the flow's later steps run before the
            // printed text is checked.
            Thread.sleep(100);
            idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("nolan ============================= 跳转网页"));

        // logToNative logs the text unchanged under its own tag, while FacebookManager.Log goes
        // through LuaHelper with a file-name prefix.
        NativeManager.logToNative("lua: battle started");
        assertEquals("lua: battle started", ShadowLog.getLogsForTag("logToNative").get(0).msg);
        FacebookManager.Log("token refreshed");
        assertEquals("FacebookManager.java: token refreshed", ShadowLog.getLogsForTag("LuaHelper").get(0).msg);
    }
}
