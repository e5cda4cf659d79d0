/*
 * Holds one non-cancelable AlertDialog with the no-network message, built at construction, so back
 * presses and outside taps cannot close it and only dismiss does.
 */
package com.evrovex.lhrealnamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.evrovex.lhrealnamesdk.R;

/**
 * Stays up while the device is offline; RealNameManager closes it when the network is back.
 */
public class NoNetworkDialog {
    private AlertDialog mDialog;

    public NoNetworkDialog(Activity activity) {
        mDialog = new AlertDialog.Builder(activity).setMessage(R.string.no_network).setCancelable(false).create();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
