/*
 * Builds a full-screen dialog that cannot be cancelled and shows the game-health text with one
 * coloured span. It offers two ways out: quitting the process, or reopening real-name
 * verification. show and dismiss copy the dialog's visibility into RealNameManager's
 * addiction-dialog flag, so callers should use these methods rather than the underlying Dialog.
 */
package com.evrovex.lhrealnamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evrovex.lhrealnamesdk.R;
import com.evrovex.lhrealnamesdk.RealNameManager;

/**
 * @Description: 提示实名验证沉迷
 */
public class AddictionDialog {

    private Dialog mDialog;

    public AddictionDialog(Activity activity) {
        mDialog = new Dialog(activity, R.style.transparentDialog);
        mDialog.setOwnerActivity(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_addiction);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        SpannableStringBuilder builder = new SpannableStringBuilder(
                activity.getString(R.string.game_health_desc));
        // Colours characters 56 to 61 of game_health_desc, so the string must hold at least 62
        // characters or setSpan throws IndexOutOfBoundsException.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6341")), 56, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Dismisses first so the manager's flag is cleared, then finishes the activity and ends
        // the process with status 0.
        mDialog.findViewById(R.id.tv_exit).setOnClickListener(view -> {
            dismiss();
            activity.finish();
            System.exit(0);
        });

        // The verify dialog is shown before this one is dismissed. Its show returns without
        // displaying anything if the manager already marks a verify dialog as visible.
        mDialog.findViewById(R.id.reRealName).setOnClickListener(view -> {
            new RealNameVerifyDialog(activity).show();
            dismiss();
        });

        TextView contentTV = mDialog.findViewById(R.id.tv_content);
        contentTV.setText(builder);
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
            RealNameManager.getInstance().setIsShowingAddictionDialog(true);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            RealNameManager.getInstance().setIsShowingAddictionDialog(false);
        }
    }

}
