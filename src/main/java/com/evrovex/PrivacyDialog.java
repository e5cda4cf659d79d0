/*
 * A titleless, non-cancelable dialog: back presses and outside taps cannot close it, so the user
 * must pick agree or disagree.
 */
package com.evrovex;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.unity3d.player.R;

/**
 * Privacy consent. Agree stores the consent and tells the listener; disagree finishes the owner
 * activity.
 */
public class PrivacyDialog extends Dialog {
    private DismissListener mDismissListener;

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        findViewById(R.id.tv_agree).setOnClickListener(view -> {
            // Consent is stored before the listener runs, so code in onDismiss already reads it
            // through SPUtils.
            SPUtils.putBoolean("isAgree", true);
            dismiss();
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
        });
        findViewById(R.id.tv_disagree).setOnClickListener(view -> {
            dismiss();
            // This needs an owner activity, which Dialog records when it is constructed with an
            // Activity context.
            getOwnerActivity().finish();
        });
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
