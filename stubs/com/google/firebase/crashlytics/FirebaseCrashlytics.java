/*
 * Stand-in for Firebase Crashlytics (Firebase isn't served here). recordException makes the
 * non-fatal report that would be sent, with the user id, the custom keys and the frames, and logs
 * it, since no crash server is here.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private String userId = "";
    private final Map<String, Object> keys = new TreeMap<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void setCustomKey(String key, boolean value) {
        keys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        StringBuilder report = new StringBuilder("non-fatal user=" + userId + " keys=" + keys);
        for (StackTraceElement frame : throwable.getStackTrace()) {
            report.append("\n\tat ").append(frame);
        }
        Log.e("FirebaseCrashlytics", report.toString());
    }
}
