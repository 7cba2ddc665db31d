/*
 * Replacement for the maker's base library (not to be had here): tells whether a known hooking
 * framework (Xposed, Substrate) is loaded in this process or installed on the device.
 */
package com.plugins.lib.base;

import android.content.Context;
import android.content.pm.PackageManager;

public class HookInspect {
    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"};
    private static final String[] HOOK_PACKAGES = {
            "de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate"};

    public static boolean isHooked(Context context) {
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        PackageManager pm = context.getPackageManager();
        for (String name : HOOK_PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
