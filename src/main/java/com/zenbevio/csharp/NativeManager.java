/*
 * Gives the game's script layer a flat set of static calls into Android and outside services: app
 * and device details, dialogs, sharing, mail, the clipboard, storage figures, analytics events,
 * crash reports and the store review sheet. Nearly every method reads the shared GameActivity.app,
 * so it must be set before any call, and UI work is posted to it with runOnUiThread. The only
 * state kept here is the cached device_id, which getDeviceID loads from preferences or the system
 * and saves under the key ANDROID_ID. Many calls only forward to PSNative, PSNetwork, Tools,
 * FirebaseHelper or Notification.
 */
package com.zenbevio.csharp;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.plugins.lib.base.HookInspect;
import com.plugins.lib.base.NotchUtils;
import com.plugins.lib.base.SharedPreferencesUtils;
import com.plugins.lib.base.Tools;
import com.plugins.lib.firebase.FirebaseHelper;
import com.zenbevio.utils.PSNative;
import com.zenbevio.utils.PSNetwork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

public class NativeManager {
    /**
     * Cache for getDeviceID. Empty means it is not loaded yet in this process. Once it is set, it
     * is returned without reading preferences again.
     */
    private static String device_id = "";

    public static void showAlertDialog(String title, String message) {
        // Dialogs must be built on the UI thread, so the builder runs in a posted Runnable and the
        // method returns before the dialog appears.
        GameActivity.app.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.app);
                dialog.setTitle(title);
                dialog.setMessage(message);
                // The empty listener only lets OK dismiss the dialog; nothing is passed back to
                // the caller.
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
            }
        });
    }

//  getDisplayMargin
    public static String getDisplayMargin() {
        return NotchUtils.getDisplayMargin(GameActivity.app);
    }
//  getAppPackageName
    public static String getAppPackageName() {
        return GameActivity.app.getPackageName();
    }

//  getAppName
    public static String getAppName() {
        // Any failure while reading the label gives an empty string instead of an exception.
        try {
            PackageManager packageManager = GameActivity.app.getPackageManager();
            return GameActivity.app.getApplicationInfo().loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

//  getVersionCode
    public static int getVersionCode() {
        try {
            String pkName = GameActivity.app.getPackageName();
            PackageInfo packageInfo = GameActivity.app.getPackageManager().getPackageInfo(pkName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup falls back to 1, as getVersionName below falls back to "1.0.1".
        return 1;
    }

//  getVersionName
    public static String getVersionName() {
        try {
            String pkName = GameActivity.app.getPackageName();
            PackageInfo packageInfo = GameActivity.app.getPackageManager().getPackageInfo(pkName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0.1";
    }

//  openURL
    public static void openURL(String url) {
        PSNative.openURL(url);
    }

//  randomUUID
    public static String randomUUID() {
        return UUID.randomUUID().toString();
    }

//  getDeviceID
    public static synchronized String getDeviceID() {
        // The app_data preferences are opened on every call but read only while the cache is
        // empty.
        SharedPreferencesUtils sp = new SharedPreferencesUtils(GameActivity.app, "app_data");
        if (TextUtils.isEmpty(device_id)) {
            device_id = sp.get("ANDROID_ID", "");
            // Nothing stored yet: take the system ANDROID_ID and keep it
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(GameActivity.app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                sp.put("ANDROID_ID", device_id).apply();
            }
        }

        // A value equal to this fixed string, or an empty one, is replaced by a random UUID, which
        // is saved so later calls and later launches return that UUID.
        if (TextUtils.equals(device_id, "9774d56d682e549c") || TextUtils.isEmpty(device_id) || device_id == null) {
            device_id = randomUUID();
            sp.put("ANDROID_ID", device_id).apply();
        }
        return device_id;
    }

//  getOpenUDID
    public static String getOpenUDID() {
        // The id is made lazily: the first call stores a random UUID through Tools, and the value
        // is then read back from Tools, so every caller sees the same stored id.
        if (TextUtils.isEmpty(Tools.getUserId(GameActivity.app))) {
            Tools.setUserId(GameActivity.app, UUID.randomUUID().toString());
        }
        return Tools.getUserId(GameActivity.app);
    }

    public static String getTouristID() {
        return AnalyticsBridge.getUserDistinctId();
    }

    public static String getUserID() {

        return getOpenUDID();
    }

//  sendMail
    public static void sendMail(String mailto, String con, String message) {
        try {
            String uriString = "mailto:" + mailto + "?subject=" + Uri.encode(con) + "&body=" + Uri.encode(message);
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(uri);
            // Any failure, such as having no app that handles mailto, is swallowed with no report.
            GameActivity.app.startActivity(Intent.createChooser(intent, "Send email"));
        } catch (Exception e) {

        }
    }

//  isHooked
    public static boolean isHooked() {
        return HookInspect.isHooked(GameActivity.app);
    }

//  getSignature
    public static String getSignature() {
        return Tools.getSignature(GameActivity.app);
    }
    
//  copyFile
    /**
     * copy a single file
     *
     * @param oldPath source file path
     * @param newPath copy to path
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            //only if the source file exists
            File oldfile = new File(oldPath);
            // A missing source leaves the target alone and reports nothing, and read or write
            // errors are printed and swallowed, so the caller cannot tell whether a copy happened.
            if (oldfile.exists()) {
                try (InputStream inStream = new FileInputStream(oldPath); // reading file
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    int byteRead = 0; // read size
                    // read returns -1 at end of stream, and each write sends only byteRead bytes,
                    // so the last partial buffer is not padded.
                    while ((byteRead = inStream.read(buffer)) != -1) { // reading data
                        fs.write(buffer, 0, byteRead); // writing data
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

//  shareToFriends
    public static void shareToFriends(final String url, final String text, final String dialogTitle, final String imgPath) {
        GameActivity.app.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // url is sent as the message text and text as the subject.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // An image is first copied to share.png in the app's cache and shared from
                    // there as a content URI that the receiving app may read, so each share
                    // overwrites the previous copy.
                    if (imgPath != null && !imgPath.equals("")) {
                        copyFile(imgPath, GameActivity.app.getCacheDir() + "/share.png");
                        File file = new File(GameActivity.app.getCacheDir() + "/share.png");
                        // The PNG type and stream are attached only when the copy produced a
                        // regular file.
                        if (file.exists() && file.isFile()) {
                            shareIntent.setType("image/png");
                            Uri uri = FileProvider.getUriForFile(GameActivity.app, GameActivity.app.getPackageName() + ".fileprovider", file);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } else {
                        shareIntent.setType("text/plain");
                    }
                    GameActivity.app.startActivity(Intent.createChooser(shareIntent, dialogTitle));
                } catch (Exception e) {

                }
            }
        });
    }
    
    

//  activatedApp
    public static void activatedApp(){
        // Each call makes a new logger and logs one standard event name; the three event methods
        // differ only in that name.
        AppEventsLogger mLogger = AppEventsLogger.newLogger(GameActivity.app);
        mLogger.logEvent("fb_mobile_activate_app");
    }

//  completedTutorial
    public static void completedTutorial(){
        AppEventsLogger mLogger = AppEventsLogger.newLogger(GameActivity.app);
        mLogger.logEvent("fb_mobile_tutorial_completion");
    }

//  rated
    public static void rated(){
        AppEventsLogger mLogger = AppEventsLogger.newLogger(GameActivity.app);
        mLogger.logEvent("fb_mobile_rate");
    }
    
    public static String getSysLanguage(){
		String lan = Locale.getDefault().getLanguage();
        String coun = Locale.getDefault().getCountry();
        // Only Chinese is split by country: zh with CN becomes "zhs", zh with any other country
        // such as TW becomes "zht", and other codes such as "en" are returned unchanged.
        if (lan.equals("zh")) {
            if (coun.equals("CN")) {
                lan += "s";
            } else {
                lan += "t";
            }
        }
        return lan;
	}

//  getAppInstallTime
    public static String getAppInstallTime() {
        String firstInstallTime = "";
        try {
            // firstInstallTime is milliseconds since the epoch, returned as decimal text; on
            // failure the empty string is returned.
            firstInstallTime = String.valueOf(GameActivity.app.getPackageManager().getPackageInfo(GameActivity.app.getPackageName(), 0).firstInstallTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

//  getDeviceModel
    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            // A brand "X" and model "Y" give "X-Y".
            deviceModel = Build.BRAND + "-" + Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

//  getDeviceOSVersion
    public static String getDeviceOSVersion() {
        String systemVersion = "";
        try {
            systemVersion = String.valueOf(Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemVersion;
    }

//  getNetworkCountryIso
    public static String getNetworkCountryIso() {
        String countryIso = "";
        try {
            // The value comes from the default locale's country, not from the mobile network, so
            // it follows the device's language settings.
            countryIso = String.valueOf(Locale.getDefault().getCountry());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryIso;
    }

//  setPushStatus
    public static void setPushStatus(boolean on){
        // Forwards straight to FirebaseHelper. Unlike Notification.setPushStatus, it never asks
        // for notification permission and never opens settings.
        FirebaseHelper.setPushStatus(on);
    }

//  getPushOpenValue
    public static String getPushOpenValue(){
        // Returns what Notification.setPushOpenValue last stored, which is "-1" until then.
        return Notification.getPushOpenValue();
    }
    
//  logToNative
    /**
     * Native log output
     *
     * @param str string
     */
    public static void logToNative( String str ){
        // Logged at error level under a fixed tag, so it still shows in logcat when lower levels
        // are filtered out.
        Log.e( "logToNative", str );
    }

//  ShowFirebaseADPN
    public static void showFirebaseADPN(){
    }

//  JoinQQGroup
    public static boolean joinQQGroup( String key ){
        Intent intent = new Intent();
        // The key is appended without encoding to the end of a deep-link URI that is already
        // percent-encoded.
        intent.setData( Uri.parse( "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key ) );
        try{
            GameActivity.app.startActivity(intent );
            return true;
        } catch (Exception e){
            return false;
        }
    }
    
//  vibrate
    public static void vibrate(int second) {
        PSNative.vibrate(second);
    }
    
//  getInternetConnectionStatus
    public static int getInternetConnectionStatus() {
        return PSNetwork.getInternetConnectionStatus();
    }

//  setNativeCall
    public static void setNativeCall( ){
    }

//  reportCrash
    /**
     * lua crash report
     *
     * @param report string
     */
    public static void reportCrash(String report) {
        int fid = report.length(); // used as the line number of every frame
        report = report.replace("stack traceback:\n", "");
        // split drops trailing empty strings, so a trailing newline does not add an empty frame.
        String[] lines = report.split("\n");
        StackTraceElement[] elements = new StackTraceElement[Math.max(1,lines.length)];
        for (int i = 0; i < lines.length; ++i) {
            // Each traceback line is carried in the file-name slot, with empty class and method
            // names, so Crashlytics shows the script stack as the frames of one non-fatal
            // Throwable.
            elements[i] = new StackTraceElement("", "", lines[i] , fid);
        }
        Throwable throwable = new Throwable();	
        throwable.setStackTrace(elements);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
    
//  setCrashUserId
    /**
     * Set crash report user id
     *
     * @param id string user id
     */
    public static void setCrashUserId(String id) {
        FirebaseCrashlytics.getInstance().setUserId(id);
    }
    
//  setCrashString
    /**
     * Set crash report user string
     *
     * @param string string
     */
    public static void setCrashString(String key ,String string) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, string);
    }
    
//  setCrashBool
    /**
     * Set crash report user bool
     *
     * @param bool bool
     */
    public static void setCrashBool(String key , boolean bool) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, bool);
    }
    
//  testCrash
    /**
     * Test crash
     */
    public static void testCrash() {
        GameActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Throwing inside the posted Runnable crashes the app on the main thread, which
                // lets crash reporting be checked end to end.
                throw new RuntimeException("Test Crash");
            }
        });
    }
    
//  copyClipboardByText
    /**
     * Copy text by clipboard
     */
    public static void copyClipboardByText(String name) {
        ClipboardManager clipboard = (ClipboardManager)GameActivity.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is fixed; only the text is used when pasting.
        ClipData clip = ClipData.newPlainText("Label", name);
        clipboard.setPrimaryClip(clip);
    }
    
//  getFreeDiskSpace
    public static long getFreeDiskSpace() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Bytes free on the data partition, from available blocks times block size; -1 means
            // StatFs failed.
            return availableBlocks * blockSize;
        } catch (Exception e) {
            System.out.println("获取剩余存储空间失败");
            return -1;
        }
    }

//  getROMAvailableSize
    public static long getROMAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Gives the same figure in whole megabytes through the older int getters, using integer
        // division: 1,000,000 blocks of 4,096 bytes give 4,096,000,000 / 1024 / 1024 = 3906.
        // Unlike getFreeDiskSpace, this method lets exceptions escape.
        return availableBlocks * blockSize / 1024 / 1024;
    }

//  showForcedAlertDialog
    public static void showForcedAlertDialog(final String title, final String message, final String btnDesc) {
        GameActivity.app.runOnUiThread(new Runnable() {
            public void run() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.app);
            dialog.setTitle(title);
            // An empty message is left off, so the dialog shows only the title and the button.
            if (!message.equals("")) {
                dialog.setMessage(message);
            }
                // The button is added with a null listener, and its click listener is replaced
                // after show(). This keeps a tap from closing the dialog. getButton returns the
                // button only once the dialog is shown, so this order is needed.
                dialog.setPositiveButton(btnDesc,null);
            AlertDialog alertDialog = dialog.create();
            // Back presses and outside taps cannot close it, and the button never dismisses it.
            alertDialog.setCancelable(false);
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + GameActivity.app.getPackageName()));
                        // The store page opens only if some activity can handle the URL, and
                        // failures are ignored; the script callback below runs on every tap either
                        // way.
                        if (intent.resolveActivity(GameActivity.app.getPackageManager()) != null){
                            GameActivity.app.startActivity(intent);
                        }
                    } catch (Exception e) {}
                    LuaHelper.callSDKMethod("onForcedCallBack", "");
                }
            });
            }
        });
    }

//  naiteReView
    public static void naiteReView(){
        // The review sheet needs two async steps: requestReviewFlow gets a ReviewInfo, and only if
        // that succeeds is launchReviewFlow called with it.
        ReviewManager manager = ReviewManagerFactory.create(GameActivity.app);
        Task<ReviewInfo> request =  manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
           if (task.isSuccessful()) {
               ReviewInfo reviewInfo = task.getResult();
               Task< Void > flow = manager.launchReviewFlow(GameActivity.app, reviewInfo);
               // Success, failure and completion are only printed, and the caller gets no result;
               // a successful flow does not show that a review was left.
               flow.addOnFailureListener(e -> System.out.println("nolan ============================= 失败")).addOnSuccessListener(unused -> System.out.println("nolan ============================= 成功")).addOnCompleteListener(task1 -> System.out.println("nolan ============================= 完成"));
           } else {
               System.out.println("nolan ============================= 跳转网页");
           }
        });
    }

//  getSystemVersion
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

//  getSdkVersion
    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

//  get app channel
    public static String getAppChannel(){
        // Always returns an empty string.
        return "";
    }

//  openCrossPromotion
    public static void openCrossPromotion(String adName, String adType) {
    }
}
