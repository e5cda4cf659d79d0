/*
 * Singleton that decides whether the player must pass a real-name check, shows the matching
 * dialogs against the activity given by setActivity, and tells registered listeners when a check
 * starts, finishes or restarts. A check begins at startRealName. There, two ints read through
 * SPUtils either settle the result at once or lead to the verify dialog, shown directly in
 * auto-pop mode or after the server's SDK parameters ask for it. A failed request with no network
 * shows a no-network dialog and retries once connectivity returns. init must run before
 * startRealName or post, and setActivity before any dialog is shown.
 */
package com.evrovex.lhrealnamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.evrovex.lhrealnamesdk.dialog.AddictionDialog;
import com.evrovex.lhrealnamesdk.dialog.JuvenilesDialog;
import com.evrovex.lhrealnamesdk.dialog.NoNetworkDialog;
import com.evrovex.lhrealnamesdk.dialog.RealNameVerifyDialog;
import com.evrovex.lhrealnamesdk.inface.NetBroadcastReceiver;
import com.evrovex.lhrealnamesdk.utils.AppInfoUtils;
import com.evrovex.lhrealnamesdk.utils.CommonUtils;
import com.evrovex.lhrealnamesdk.utils.HttpRequestUtil;
import com.evrovex.lhrealnamesdk.utils.LogUtil;
import com.evrovex.lhrealnamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RealNameManager {

    public static final String KEY_REAL_NAME_VERIFY = "key_real_name_verify";
    public static final String KEY_IS_JUVENILES = "key_is_juveniles";

    private static RealNameManager mInstance;
    private static Object mLockObject = new Object();
    private Context mContext;
    private boolean mIsAutoPop;
    private Handler mHandler;
    private Activity mActivity;
    private NoNetworkDialog mNoNetworkDialog;
    private NetBroadcastReceiver mNetBroadcastReceiver;
    public boolean mIsUseGameSDK;
    private List<OnRealNameListener> mRealNameListenerList = new ArrayList<>();
    private boolean mIsShowingRealNameVerifyDialog;
    private boolean mIsShowingAddictionDialog;

    private RealNameManager() {
    }

    /**
     * Created lazily; the null check is repeated inside the lock so a thread that waited there
     * does not build a second instance.
     */
    public static RealNameManager getInstance() {
        if (mInstance == null) {
            synchronized (mLockObject) {
                if (mInstance == null) {
                    mInstance = new RealNameManager();
                }
            }
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取当前activity, 如未初始化,请手动设置
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 设置当前activity
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 是否自动弹出实名认证
     *
     * @return true--自动弹出; false--需调用check接口后判断
     */
    public boolean getAutoPop() {
        return mIsAutoPop;
    }

    /**
     * 设置自动弹出实名认证弹框
     */
    public void setAutoPop() {
        mIsAutoPop = true;
    }

    /**
     * 是否需要实名认证
     */
    public boolean isNeedRealName() {
        // Example: a verify flag of 1 with a juvenile flag of 0 gives false. A verify flag of 1
        // with a juvenile flag of 1, or any verify value other than 1, gives true.
        if (SPUtils.getInt(KEY_REAL_NAME_VERIFY) != 1) {
            return true;
        }

        int isJuveniles = SPUtils.getInt(KEY_IS_JUVENILES);
        if (isJuveniles == 1) {
            return true;
        }

        return false;
    }

    public void init(Context context, String channelNo, String gameUserId, String udid, String pkg, int versionTag) {
        // Shorter form that assumes a game SDK is in use.
        init(context, channelNo, gameUserId, udid, pkg, versionTag, true);
    }

    /**
     * 初始化接口
     *
     * @param context 上下文
     */
    public void init(Context context, String channelNo, String gameUserId, String udid, String pkg,
                     int versionTag, boolean isUseGameSDK) {
        mContext = context;
        mIsUseGameSDK = isUseGameSDK;
        // The Handler is created on the calling thread here, and post relies on it, so init must
        // run before post.
        mHandler = new Handler();
        RealNameConfig.getInstance().init(mContext, channelNo, gameUserId, udid, pkg, versionTag);
        AppInfoUtils.init(mContext);
        SPUtils.init(mContext);
    }

    /**
     * 检测实名认证
     */
    private void checkRealName() {
        LogUtil.e("checkRealName");
        // Unverified: auto-pop mode shows the dialog without asking the server. Verified: a
        // juvenile flag of 1 sends onReStart to listeners, and any other value sends onFinish.
        if (SPUtils.getInt(KEY_REAL_NAME_VERIFY) != 1) {

            LogUtil.e("未认证, 请求SDK参数");
            if (getInstance().getAutoPop()) {
                LogUtil.e("自动弹出实名认证");
                showRealNameDialog();
            } else {
                requestSdkParam();
            }

        } else {

            int isJuveniles = SPUtils.getInt(KEY_IS_JUVENILES);
            if (isJuveniles == 1) {
                LogUtil.e("已认证,未成年");
                getInstance().onRealNameReStart();
            } else {
                getInstance().onRealNameFinish();
                LogUtil.e("已认证,成年人");
            }
        }
    }

    private void showJuvenilesDialog() {
        new JuvenilesDialog(mActivity).show();
    }

    /**
     * 请求SDK参数
     */
    private void requestSdkParam() {
        HttpRequestUtil.getSDKParam(new HttpRequestUtil.NetCallback() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // keyValue is itself a JSON string and is parsed a second time. A busCode
                    // other than 0, or an empty keyValue, notifies no listener. Example: busCode 0
                    // with keyValue {"verifyIdcard":1} opens the dialog, while verifyIdcard 0
                    // sends onFinish.
                    int busCode = jsonObject.getInt("busCode");
                    if (busCode == 0) {
                        String keyValue = jsonObject.getString("keyValue");
                        if (!TextUtils.isEmpty(keyValue)) {
                            JSONObject keyValueObj = new JSONObject(keyValue);
                            int verifyIdcard = keyValueObj.getInt("verifyIdcard");
                            if (verifyIdcard == 1) {
                                showRealNameDialog();
                            } else {
                                RealNameManager.getInstance().onRealNameFinish();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse error or missing field counts as no check needed and releases the
                    // listeners.
                    RealNameManager.getInstance().onRealNameFinish();
                    e.printStackTrace();
                    LogUtil.e("requestSdkParam error=" + e.toString());
                }
            }

            @Override
            public void onFailure(String error) {
                // Listeners are released even when the no-network dialog is then shown, so the
                // activity's listener resumes the game while waiting.
                RealNameManager.getInstance().onRealNameFinish();
                if (!CommonUtils.isNetworkAvailable()) {
                    showNoNetworkDialog();
                }
            }
        });
    }

    private void showRealNameDialog() {
        // The flag is only changed through setIsShowingRealNameVerifyDialog, not here, so this
        // guard depends on whoever calls that setter.
        if (getInstance().getIsShowingRealNameVerifyDialog()) {
            return;
        }

        // Listeners get onStart before the dialog shows, so the activity's listener pauses the
        // game first.
        onRealNameStart();
        new RealNameVerifyDialog(mActivity).show();
    }

    private void showNoNetworkDialog() {
        // Each call builds a new dialog and a new receiver, replacing the references held in the
        // fields.
        mNoNetworkDialog = new NoNetworkDialog(mActivity);
        mNoNetworkDialog.show();

        initNetBroadcastReceiver();
    }

    private void initNetBroadcastReceiver() {
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        mNetBroadcastReceiver.setNetWorkStateListener(new NetBroadcastReceiver.NetWorkStateListener() {
            @Override
            public void onNetworkStateChange(int netType) {
                // A netType of -1 is taken as still offline. Any other value unregisters the
                // receiver from the same activity it was registered on, closes the dialog and
                // repeats the request.
                if (netType != -1) {
                    mActivity.unregisterReceiver(mNetBroadcastReceiver);
                    if (mNoNetworkDialog != null) {
                        mNoNetworkDialog.dismiss();
                    }
                    requestSdkParam();
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(mNetBroadcastReceiver, filter);
    }

    public void startRealName() {
        checkRealName();
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void onRealNameFinish() {
        if (mRealNameListenerList != null) {
            for (OnRealNameListener listener : mRealNameListenerList) {
                listener.onFinish();
            }
        }
    }

    public void onRealNameStart() {
        if (mRealNameListenerList != null) {
            for (OnRealNameListener listener : mRealNameListenerList) {
                listener.onStart();
            }
        }
    }

    public void onRealNameReStart() {
        LogUtil.e("realName listener count" + mRealNameListenerList.size());
        if (mRealNameListenerList != null) {
            for (OnRealNameListener listener : mRealNameListenerList) {
                listener.onReStart();
            }
        }
    }

    public void setOnRealNameListener(OnRealNameListener listener) {
        // Listeners are called in the order they were added. Adding the same listener twice makes
        // it called twice, and remove drops only one occurrence.
        mRealNameListenerList.add(listener);
    }

    public void removeOnRealNameListener(OnRealNameListener listener) {
        mRealNameListenerList.remove(listener);
    }

    public void setIsShowingAddictionDialog(boolean isShowingAddictionDialog) {
        this.mIsShowingAddictionDialog = isShowingAddictionDialog;
    }

    public void setIsShowingRealNameVerifyDialog(boolean isShowingRealNameVerifyDialog) {
        this.mIsShowingRealNameVerifyDialog = isShowingRealNameVerifyDialog;
    }

    public boolean getIsShowingRealNameVerifyDialog() {
        return mIsShowingRealNameVerifyDialog;
    }

    public void showAddictionDialog() {
        // As with the verify dialog, this guard flag is only changed through
        // setIsShowingAddictionDialog.
        if (mIsShowingAddictionDialog) {
            return;
        }
        new AddictionDialog(mActivity).show();
    }

    /**
     * onStart comes before the verify dialog is shown. onFinish comes when the check settles
     * without that dialog or the request fails. onReStart comes when the stored flags show a
     * verified juvenile.
     */
    public interface OnRealNameListener {
        void onStart();

        void onFinish();

        void onReStart();
    }
}
