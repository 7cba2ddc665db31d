/*
 * The one way back from Java to the game's script layer: callSDKMethod hands the event name and
 * its data to the Unity object that relays them to the scripts. logInfo writes a log line for the
 * Java side.
 */
package com.zenbevio.csharp;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LuaHelper {
    /**
     * The Unity object that receives every SDK event and passes it on to the script layer.
     */
    public static final String RECEIVER_OBJECT = "SDKManager";

    public static void callSDKMethod(String name, String data) {
        UnityPlayer.UnitySendMessage(RECEIVER_OBJECT, name, data);
    }

    public static void logInfo(String text) {
        Log.i("LuaHelper", text);
    }
}
