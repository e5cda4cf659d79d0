/*
 * Wraps one AlertDialog that is built up front with only the game-health message and no buttons;
 * show can be called again on the same instance.
 */
package com.evrovex.lhrealnamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.evrovex.lhrealnamesdk.R;

/**
 * Tells a minor of the play limits.
 */
public class JuvenilesDialog {
    private AlertDialog mDialog;

    public JuvenilesDialog(Activity activity) {
        mDialog = new AlertDialog.Builder(activity).setMessage(R.string.game_health_desc).create();
    }

    public void show() {
        mDialog.show();
    }
}
