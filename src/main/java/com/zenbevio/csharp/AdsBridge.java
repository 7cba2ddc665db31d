/*
 * Ties the ads layer to the Activity: init keeps the Activity and the container that ads are
 * shown in, and onLifeCycleEvent is told of each lifecycle step with one of the EVENT_TYPE_
 * values. No ad network is linked in, so events are only kept and logged.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

public class AdsBridge {
    public static final int EVENT_TYPE_START = 1;
    public static final int EVENT_TYPE_RESUME = 2;
    public static final int EVENT_TYPE_PAUSE = 3;
    public static final int EVENT_TYPE_STOP = 4;
    public static final int EVENT_TYPE_DESTROY = 5;

    public static Activity activity;
    public static ViewGroup container;
    public static boolean isDebug;
    /**
     * The last EVENT_TYPE_ value received; 0 before the first one.
     */
    public static int lastEvent = 0;

    public static void init(Activity activity, ViewGroup container, boolean isDebug) {
        AdsBridge.activity = activity;
        AdsBridge.container = container;
        AdsBridge.isDebug = isDebug;
    }

    public static void onLifeCycleEvent(int eventType) {
        lastEvent = eventType;
        Log.i("AdsBridge", "onLifeCycleEvent " + eventType);
    }
}
