/*
 * Logs errors under the fixed tag lhrealnamesdk, which all of the SDK's classes share.
 */
package com.evrovex.lhrealnamesdk.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("lhrealnamesdk", msg);
    }
}
