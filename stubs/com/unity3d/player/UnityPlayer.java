/*
 * Stand-in for the Unity engine's player view (the engine isn't here). It holds the engine's
 * splash view j from its creation and drops it the first time it is resumed, as the engine does
 * once the first frame shows. UnitySendMessage prints and logs what the script layer would
 * receive. Nothing is rendered.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private j splash;

    public UnityPlayer(Context context) {
        super(context);
        splash = new j(context);
        addView(splash);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage " + line);
        Log.i("UnitySendMessage", line);
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
        if (splash != null) {
            removeView(splash);
            splash = null;
        }
    }

    public void pause() {
        Log.i("UnityPlayer", "pause");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("UnityPlayer", "windowFocusChanged " + hasFocus);
    }
}
