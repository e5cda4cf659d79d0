/*
 * Boolean flags in the private "union" preferences file, opened from the application instance on
 * every call; writes use apply, so they take effect in memory at once and reach disk
 * asynchronously.
 */
package com.evrovex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences. Read before the real-name SDK's SPUtils is initialised, so it works on
 * UnionApplication.mInstance directly.
 */
public class SPUtils {
    private static SharedPreferences getPreferences() {
        return UnionApplication.mInstance.getSharedPreferences("union", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
