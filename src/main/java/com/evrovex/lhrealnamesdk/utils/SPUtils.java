/*
 * Integer flags in the private lhrealnamesdk preferences file. init must run before getInt or put,
 * which use the preferences it stores; missing keys read as 0.
 */
package com.evrovex.lhrealnamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("lhrealnamesdk", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return sPreferences.getInt(key, 0);
    }

    public static void put(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
