/*
 * Static helper for the SDK's blocking progress dialog.
 */
package com.evrovex.lhrealnamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.evrovex.lhrealnamesdk.R;

public class DialogShower {
    /**
     * Shows a waiting dialog that the caller dismisses once its request is answered.
     */
    public static AlertDialog showPending(Activity activity) {
        // Indeterminate and not cancelable, so the user cannot close it; the caller must keep the
        // returned dialog to dismiss it.
        return ProgressDialog.show(activity, null, activity.getString(R.string.pending), true, false);
    }
}
