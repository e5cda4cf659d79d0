/*
 * Starts the analytics SDK from application-level state and the ad SDK from an activity, as two
 * separate calls.
 */
package com.evrovex;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the third-party SDKs; called only once privacy consent is stored.
 */
public class InitUtils {
    public static void initFromApplication() {
        // The channel comes from NativeBridge, which reads the application's string resource, so
        // NativeBridge.init need not have run yet.
        UMConfigure.init(UnionApplication.mInstance, UnionApplication.sUmengAppKey,
                NativeBridge.getInstance().getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UnionApplication.sIsInitSuccess = true;
    }

    public static void initFromActivity(Activity activity) {
        GDTAdSdk.init(activity, UnionApplication.sAppID);
    }
}
