/*
 * Reads what the script layer received: the Unity stand-in logs each UnitySendMessage call.
 */
package com.zenbevio.csharp;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

class ScriptLayer {
    /** The data of every message sent under name, oldest first. */
    static List<String> received(String name) {
        String prefix = LuaHelper.RECEIVER_OBJECT + "." + name + "(";
        List<String> data = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            if (item.msg.startsWith(prefix)) {
                data.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return data;
    }

    static String last(String name) {
        List<String> data = received(name);
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }
}
