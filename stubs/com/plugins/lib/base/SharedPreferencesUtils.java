/*
 * Replacement for the maker's base library (not to be had here): string values in the app's
 * preferences file of the given name.
 */
package com.plugins.lib.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Returns the editor holding the change; the caller applies it.
     */
    public SharedPreferences.Editor put(String key, String value) {
        return preferences.edit().putString(key, value);
    }
}
