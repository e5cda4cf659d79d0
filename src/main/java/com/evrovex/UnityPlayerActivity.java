/*
 * Hosts the Unity player as the whole screen and lays a startup image over it until a
 * HideSplashEvent arrives on the RxBus. When SPUtils does not report "isAgree" as true, a privacy
 * dialog appears after a one-second delay, and both InitUtils steps run once it is dismissed;
 * otherwise only the activity step runs here. The activity registers itself and a listener with
 * the RealNameManager singleton, so real-name checks pause and resume the player, and a
 * ShowRealNameEvent starts such a check. Lifecycle, memory, configuration, focus and input events
 * are forwarded to the player.
 */
package com.evrovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrovex.lhrealnamesdk.RealNameManager;
import com.evrovex.rx.RxBus;
import com.evrovex.rx.event.HideSplashEvent;
import com.evrovex.rx.event.ShowRealNameEvent;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    private View mSplashView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private RealNameManager.OnRealNameListener mRealNameListener;

    /**
     * Both subscriptions switch to the main thread because their handlers touch views and the
     * real-name dialogs. They are kept in mDisposables so onDestroy can cancel them.
     */
    private void initRxBus() {
        mDisposables.add(RxBus.getInstance().toObserverable(HideSplashEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(hideSplashEvent -> hideSplashImage()));

        mDisposables.add(RxBus.getInstance().toObserverable(ShowRealNameEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(showRealNameEvent -> showRealName()));
    }

    private void showRealName() {
        RealNameManager.getInstance().startRealName();
    }

    private void addStartupImageView() {
        // The view is inflated with no parent, so its size is set explicitly to the full screen.
        // It is added to the content view after the player, so it sits on top of it.
        mSplashView = LayoutInflater.from(this).inflate(R.layout.startup_layout, null);
        mSplashView.findViewById(R.id.iv_age).setOnClickListener(view -> showAgeDialog());
        mSplashView.setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(), CommonUtils.getScreenHeight()));
        ViewGroup vg = findViewById(android.R.id.content);
        vg.addView(mSplashView);
    }

    private void showAgeDialog() {
        // The game stays paused while the age dialog is open and resumes on any dismissal.
        mUnityPlayer.pause();
        AgeDialog dialog = new AgeDialog(this);
        dialog.setOnDismissListener(dismissedDialog -> mUnityPlayer.resume());
        dialog.show();
    }

    private void hideSplashImage() {
        if (mSplashView != null) {
            mSplashView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示隐私政策协议
     */
    private void showPrivacyDialog() {
        // Runs one second later through the application's main-thread Handler. The player is
        // paused for the dialog; on dismissal it resumes and both InitUtils steps run, the
        // application-level one first.
        UnionApplication.postDelayed(() -> {
            mUnityPlayer.pause();
            PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.setOwnerActivity(this);
            dialog.setDismissListener(() -> {
                mUnityPlayer.resume();
                InitUtils.initFromApplication();
                InitUtils.initFromActivity(UnityPlayerActivity.this);
            });
            dialog.show();
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // The title feature must be requested before any content view is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstance);

        // The "unity" extra is passed through the overridable hook and written back to the intent
        // before the player is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Gives the real-name manager the activity that its dialogs and network receiver are
        // attached to.
        RealNameManager.getInstance().setActivity(this);
        addStartupImageView();
        if (SPUtils.getBoolean("isAgree", false)) {
            InitUtils.initFromActivity(this);
        } else {
            showPrivacyDialog();
        }

        initRxBus();
        // Removed again in onDestroy. onStart and onReStart pause the game, and onFinish resumes it.
        mRealNameListener = new RealNameManager.OnRealNameListener() {
            @Override
            public void onStart() {
                mUnityPlayer.pause();
            }

            @Override
            public void onFinish() {
                mUnityPlayer.resume();
            }

            @Override
            public void onReStart() {
                NativeBridge.getInstance().showAddictionDialog();
                mUnityPlayer.pause();
            }
        };
        RealNameManager.getInstance().setOnRealNameListener(mRealNameListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions and the listener are removed before the player is destroyed, so no event
        // or real-name callback reaches a destroyed player. The listener list lives in a singleton
        // that outlasts this activity.
        mDisposables.dispose();
        RealNameManager.getInstance().removeOnRealNameListener(mRealNameListener);
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the most severe running level is forwarded; lower trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // Pass any configuration change to the unity player
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player. Other key events take normal dispatch,
        // which reaches onKeyDown and onKeyUp below and injects them there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }


    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then gives null.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isAvailable());
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
