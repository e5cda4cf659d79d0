/*
 * Short toasts on RealNameManager's context. showNoNetworkToast shows the same no_network text as
 * NoNetworkDialog, and both must be called on a thread with a looper.
 */
package com.evrovex.lhrealnamesdk.utils;

import android.widget.Toast;

import com.evrovex.lhrealnamesdk.R;
import com.evrovex.lhrealnamesdk.RealNameManager;

public class ToastUtils {
    public static void showToast(String msg) {
        Toast.makeText(RealNameManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showNoNetworkToast() {
        showToast(RealNameManager.getInstance().getContext().getString(R.string.no_network));
    }
}
