/*
 * Reads the screen size in pixels from the system Resources, so no Context is needed.
 */
package com.evrovex;

import android.content.res.Resources;

public class CommonUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
