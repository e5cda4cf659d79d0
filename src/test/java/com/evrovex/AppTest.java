/*
 * Robolectric tests of the app shell: application start-up, the game activity's layout and
 * lifecycle forwarding, the privacy consent flow, the age badge, a bridge call from a background
 * thread, and the status checks. Player and SDK calls are observed through ShadowLog entries under
 * their tags. Each test ends by dropping RealNameManager's singleton so that the next test's
 * application starts a fresh one.
 */
package com.evrovex;

import static com.evrovex.TestSupport.playerState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evrovex.lhrealnamesdk.RealNameConfig;
import com.evrovex.lhrealnamesdk.RealNameManager;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Cast to UnionApplication so that its onCreate can be rerun after preferences change.
     */
    private final UnionApplication app = (UnionApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.resetRealNameManager();
    }

    /** Launches the game screen as Android does, with a command line for the player. */
    static ActivityController<UnityPlayerActivity> launch() {
        // The unity extra carries the player's command line, and setup drives the activity through
        // create, start, resume and visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class)
                .putExtra("unity", "-force-gles");
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    private static View splash(UnityPlayerActivity activity) {
        // The splash is expected to be the content view's second child, above the UnityPlayer at
        // index 0.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns null when nothing was logged under the tag, and otherwise the newest message.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void appStartInitsRealNameSdkAndNoThirdPartyWithoutConsent() {
        // Without stored consent, start-up still reads the ad position and initialises the
        // real-name SDK on the application context with auto-pop on, but logs nothing under
        // UMConfigure.
        assertEquals(app.getString(R.string.positionID), UnionApplication.sPositionID);
        assertSame(app, RealNameManager.getInstance().getContext());
        assertTrue(RealNameManager.getInstance().getAutoPop());
        RealNameConfig config = RealNameConfig.getInstance();
        // The config gets the package tag "school", the channel resource, and the same Android ID
        // that NativeBridge reports.
        assertEquals("school", config.pkg);
        assertEquals(app.getString(R.string.channel), config.channelNo);
        assertEquals(NativeBridge.getInstance().getDeviceID(), config.udid);
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
    }

    @Test
    public void gameScreenShowsPlayerUnderSplashAndForwardsLifecycle() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.VISIBLE, splash(activity).getVisibility());
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));
        assertEquals("resume", playerState());
        // Resume reaches both the player and MobclickAgent.
        assertEquals("onResume", lastLog("MobclickAgent"));

        // onLowMemory is called directly, and the player should log lowMemory.
        activity.onLowMemory();
        assertEquals("lowMemory", lastLog("UnityPlayer"));
        controller.pause();
        assertEquals("pause", playerState());
        assertEquals("onPause", lastLog("MobclickAgent"));
        controller.stop().destroy();
        assertEquals("destroy", lastLog("UnityPlayer"));
    }

    private static Dialog privacyDialogAfterOneSecond() {
        // The privacy dialog is posted with a delay, so the main looper is advanced one second
        // before looking for it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void privacyConsentAgreeStoresItStartsSdksAndResumes() {
        launch();
        Dialog dialog = privacyDialogAfterOneSecond();
        // The player stays paused while consent is pending.
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        assertEquals("pause", playerState());

        // Agree stores consent, closes the dialog, resumes the player and starts both the
        // analytics and ad SDKs, which shows up as init log entries.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertTrue(SPUtils.getBoolean("isAgree", false));
        assertFalse(dialog.isShowing());
        assertEquals("resume", playerState());
        assertTrue(lastLog("UMConfigure").startsWith("init"));
        assertTrue(lastLog("GDTAdSdk").startsWith("init"));
    }

    @Test
    public void privacyConsentDisagreeFinishesWithoutConsent() {
        UnityPlayerActivity activity = launch().get();
        // Disagree finishes the activity and leaves consent unset and both SDKs unstarted.
        privacyDialogAfterOneSecond().findViewById(R.id.tv_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SPUtils.getBoolean("isAgree", false));
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("GDTAdSdk").isEmpty());
    }

    @Test
    public void launchWithConsentStoredShowsNoDialogAndStartsSdks() {
        // Consent is stored first, then onCreate is rerun so the application sees it as it would
        // on a relaunch; no dialog follows and both SDKs start.
        SPUtils.putBoolean("isAgree", true);
        app.onCreate();
        launch();
        assertEquals(null, privacyDialogAfterOneSecond());
        assertTrue(lastLog("UMConfigure").startsWith("init"));
        assertTrue(lastLog("GDTAdSdk").startsWith("init"));
    }

    @Test
    public void ageBadgePausesForTheAgeDialogAndCloseResumes() {
        UnityPlayerActivity activity = launch().get();
        // Clicking the iv_age badge opens AgeDialog and pauses the player.
        activity.findViewById(R.id.iv_age).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgeDialog && dialog.isShowing());
        assertEquals("pause", playerState());

        dialog.findViewById(R.id.tv_close).performClick();
        // The looper is idled because Dialog delivers dismiss listeners through a posted message,
        // so the resume does not happen inside the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("resume", playerState());
    }

    @Test
    public void bridgeCallOffTheMainThreadHidesSplash() throws Exception {
        UnityPlayerActivity activity = launch().get();
        // The thread is joined so the RxBus post has finished, and the main looper is then idled
        // because the splash change is applied there.
        Thread gameThread = new Thread(() -> NativeBridge.getInstance().hideSplash());
        gameThread.start();
        gameThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash(activity).getVisibility());
    }

    @Test
    public void statusCallsFollowStoredFlagsAndNetwork() {
        RealNameManager manager = RealNameManager.getInstance();
        // With no flags stored a check is needed; stored verification alone clears the need, and a
        // stored juvenile flag makes it needed again.
        assertTrue(manager.isNeedRealName());
        com.evrovex.lhrealnamesdk.utils.SPUtils.put(RealNameManager.KEY_REAL_NAME_VERIFY, 1);
        assertFalse(manager.isNeedRealName());
        com.evrovex.lhrealnamesdk.utils.SPUtils.put(RealNameManager.KEY_IS_JUVENILES, 1);
        assertTrue(manager.isNeedRealName());

        // The activity's static network check follows the shadow ConnectivityManager and turns
        // false once the active network is set to null.
        assertTrue(UnityPlayerActivity.isNetworkAvailable(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(UnityPlayerActivity.isNetworkAvailable(app));
    }
}
