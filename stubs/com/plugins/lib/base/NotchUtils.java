/*
 * Replacement for the maker's base library (not to be had here): the display cutout's safe
 * insets as "top,bottom,left,right" in pixels, zeros where there is no cutout.
 */
package com.plugins.lib.base;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchUtils {

    public static String getDisplayMargin(Activity activity) {
        DisplayCutout cutout = null;
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            cutout = insets == null ? null : insets.getDisplayCutout();
        }
        if (cutout == null) {
            return "0,0,0,0";
        }
        return cutout.getSafeInsetTop() + "," + cutout.getSafeInsetBottom() + ","
                + cutout.getSafeInsetLeft() + "," + cutout.getSafeInsetRight();
    }
}
