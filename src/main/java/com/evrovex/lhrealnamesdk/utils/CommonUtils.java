/*
 * Checks connectivity through the context that RealNameManager holds, so the manager must be
 * initialised first; the result is true only when an active network exists and reports connected.
 */
package com.evrovex.lhrealnamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovex.lhrealnamesdk.RealNameManager;

public class CommonUtils {
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) RealNameManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
