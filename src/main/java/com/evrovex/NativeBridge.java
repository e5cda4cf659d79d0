/*
 * Singleton through which the game reaches native features: it reads the channel and device ID
 * directly, and turns show or hide requests into RxBus events or work posted to RealNameManager,
 * so callers on any thread never touch views themselves. init must run before getDeviceID, which
 * reads through the stored context.
 */
package com.evrovex;

import android.content.Context;
import android.provider.Settings;

import com.evrovex.lhrealnamesdk.RealNameManager;
import com.evrovex.rx.RxBus;
import com.evrovex.rx.event.HideSplashEvent;
import com.evrovex.rx.event.ShowRealNameEvent;
import com.unity3d.player.R;

/**
 * The class the game's scripts call, from any thread.
 */
public class NativeBridge {
    private static NativeBridge sInstance;
    private Context mContext;

    /**
     * Synchronized so that concurrent first calls from game threads create only one instance.
     */
    public static synchronized NativeBridge getInstance() {
        if (sInstance == null) {
            sInstance = new NativeBridge();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public String getChannel() {
        // Read from the application: InitUtils asks for it before init when consent is stored.
        return UnionApplication.mInstance.getString(R.string.channel);
    }

    public String getDeviceID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void showAddictionDialog() {
        // Opening the dialog is handed to RealNameManager.post, which runs it on the main thread,
        // rather than being done on the caller's thread.
        RealNameManager.getInstance().post(() -> RealNameManager.getInstance().showAddictionDialog());
    }

    public void hideSplash() {
        RxBus.getInstance().post(new HideSplashEvent());
    }

    public void showRealName() {
        RxBus.getInstance().post(new ShowRealNameEvent());
    }
}
