/*
 * Static cache of the package name and its versionName, filled by init from the given context and
 * read later by HttpRequestUtil.
 */
package com.evrovex.lhrealnamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package and version, which requests carry.
 */
public class AppInfoUtils {
    public static String sPackageName;
    public static String sVersionName;

    public static void init(Context context) {
        sPackageName = context.getPackageName();
        try {
            sVersionName = context.getPackageManager().getPackageInfo(sPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("AppInfoUtils " + e);
        }
    }
}
