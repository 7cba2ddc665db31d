/*
 * Replacement for the maker's base library (not to be had here): the user id kept in the app's
 * preferences, and the app's signature as a SHA-1 hex digest of its signing certificate.
 */
package com.plugins.lib.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class Tools {

    public static String getUserId(Context context) {
        return new SharedPreferencesUtils(context, "plugins_base").get("user_id", "");
    }

    public static void setUserId(Context context, String userId) {
        new SharedPreferencesUtils(context, "plugins_base").put("user_id", userId).apply();
    }

    /**
     * "" when the package has no signature or cannot be read.
     */
    public static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
