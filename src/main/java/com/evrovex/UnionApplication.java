/*
 * Sets up process-wide state when the app starts. It fills the ad position ID from resources and
 * runs InitUtils.initFromApplication only if SPUtils reports "isAgree" as true. It then
 * initialises NativeBridge and the real-name manager with the bridge's channel and device ID, and
 * keeps a main-thread Handler that other classes use through postDelayed.
 */
package com.evrovex;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.evrovex.lhrealnamesdk.RealNameManager;
import com.unity3d.player.R;

public final class UnionApplication extends Application {
    //UM
    public static String sUmengAppKey = "UMENG_APP_KEY_PLACEHOLDER";
    //BUGLY
    public static String sBuglyID = "BUGLY_APP_ID_PLACEHOLDER";
    //广点通
    public static String sAppID = "AD_APP_ID_PLACEHOLDER";
    public static String sPositionID = "AD_POSITION_ID_PLACEHOLDER";
    //包名
    public static final String pkg = "school";
    public static String appId;
    private static Handler mHandler;
    public static boolean sIsInitSuccess;
    //OAID
    public static String oaid = "";
    public static Context mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mHandler = new Handler();
        setDefaultId();
        if (SPUtils.getBoolean("isAgree", false)) {
            InitUtils.initFromApplication();
        }
        //团队sdk参数设置
        NativeBridge.getInstance().init(this);
        RealNameManager.getInstance().setAutoPop();
        // setAutoPop comes first so a later startRealName shows the verify dialog directly instead
        // of asking the server. The final false records that no game SDK is in use.
        RealNameManager.getInstance().init(this, NativeBridge.getInstance().getChannel(), "", NativeBridge.getInstance().getDeviceID(), pkg,0,false);
    }

    private void setDefaultId() {
        sPositionID = getString(R.string.positionID);
    }

    public static void postDelayed(Runnable r, long delay) {
        mHandler.postDelayed(r, delay);
    }
}
