/*
 * Builds a titleless dialog from the dialog_age layout whose tv_close view only dismisses it; any
 * follow-up, such as resuming the player, is left to whoever owns it.
 */
package com.evrovex;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.unity3d.player.R;

/**
 * The age notice shown from the splash's age badge.
 */
public class AgeDialog extends Dialog {
    public AgeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_age);
        findViewById(R.id.tv_close).setOnClickListener(view -> dismiss());
    }
}
