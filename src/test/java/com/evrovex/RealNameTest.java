/*
 * Each test starts RealNameServer on its default port with verifyIdcard set to 1, launches the
 * game with consent stored, and triggers checks through NativeBridge. Requests run on their own
 * threads, so results are awaited with waitFor. Dialogs are told apart by the views they contain:
 * et_code marks the verification dialog and tv_content marks the addiction dialog.
 */
package com.evrovex;

import static com.evrovex.TestSupport.playerState;
import static com.evrovex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.evrovex.lhrealnamesdk.RealNameManager;
import com.evrovex.lhrealnamesdk.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import realname.RealNameServer;

import java.util.stream.Collectors;

/** The real-name flows, from the game's bridge call to the server replacement and back. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * The tests treat these as an adult's and a minor's card number, and the rejected inputs are
     * derived from ADULT_ID.
     */
    private static final String ADULT_ID = "110105199003070017";
    private static final String MINOR_ID = "110105201506010024";
    private final Context app = RuntimeEnvironment.getApplication();
    private final RealNameManager manager = RealNameManager.getInstance();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Reset before each test, because serverDecidesVerificationWhenNotAutoPopping changes this
        // static field.
        RealNameServer.verifyIdcard = 1;
        server = RealNameServer.start(RealNameServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server frees the port for the next test's start.
        server.stop(0);
        TestSupport.resetRealNameManager();
    }

    /** The game screen, with consent already given. */
    private static ActivityController<UnityPlayerActivity> launchGame() {
        // Consent is stored before launch so that no privacy dialog covers the flows.
        com.evrovex.SPUtils.putBoolean("isAgree", true);
        return AppTest.launch();
    }

    /** The game asks for the real-name check; returns the dialog shown last. */
    private static Dialog showRealName() {
        NativeBridge.getInstance().showRealName();
        // Idling runs the main-thread work that the bridge's RxBus event leads to, so the dialog
        // exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void commit(Dialog dialog, String name, String cardNo) {
        ((TextView) dialog.findViewById(R.id.et_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.et_code)).setText(cardNo);
        // Both fields are filled first, since tv_commit stays disabled until they are.
        dialog.findViewById(R.id.tv_commit).performClick();
    }

    private void setOnline(boolean online) {
        // Passing false removes the active network; passing true installs a connected Wi-Fi
        // NetworkInfo.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void realNameCheckFollowsStoredVerification() {
        // Recreating the activity checks that the flow works with a new activity instance, and
        // clearing ShadowLog means only later player calls count.
        launchGame().recreate();
        ShadowLog.clear();
        Dialog verify = showRealName();
        assertTrue(verify.isShowing() && verify.findViewById(R.id.et_code) != null);
        // Opening verification logs exactly one pause and nothing else for the player.
        assertEquals("[pause]", ShadowLog.getLogsForTag("UnityPlayer").stream().map(l -> l.msg)
                .collect(Collectors.toList()).toString());
        // A second request while the dialog is up shows nothing new.
        int shown = ShadowDialog.getShownDialogs().size();
        showRealName();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // With verification stored, the check resumes the player instead of showing a dialog;
        // adding the juvenile flag then shows the addiction dialog and pauses the player.
        SPUtils.put(RealNameManager.KEY_REAL_NAME_VERIFY, 1);
        showRealName();
        assertEquals("resume", playerState());

        SPUtils.put(RealNameManager.KEY_IS_JUVENILES, 1);
        Dialog addiction = showRealName();
        assertTrue(addiction.isShowing() && addiction.findViewById(R.id.tv_content) != null);
        assertEquals("pause", playerState());
    }

    @Test
    public void verifyingAnAdultStoresFlagsClosesDialogAndResumes() throws Exception {
        launchGame();
        Dialog verify = showRealName();
        TextView commitView = verify.findViewById(R.id.tv_commit);
        // Commit stays disabled until both a name and the card number are entered.
        assertFalse(commitView.isEnabled());
        ((TextView) verify.findViewById(R.id.et_name)).setText("张三");
        assertFalse(commitView.isEnabled());
        ((TextView) verify.findViewById(R.id.et_code)).setText(ADULT_ID);
        assertTrue(commitView.isEnabled());
        // An enabled commit switches to the text color asserted here.
        assertEquals(0xFF1B4352, commitView.getCurrentTextColor());

        commit(verify, "张三", ADULT_ID);
        // The pending progress dialog is up while the request runs and is closed together with the
        // verification dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitFor(() -> !verify.isShowing());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // An adult result stores verification as 1, leaves the juvenile flag at its default 0, and
        // resumes the player.
        assertEquals(1, SPUtils.getInt(RealNameManager.KEY_REAL_NAME_VERIFY));
        assertEquals(0, SPUtils.getInt(RealNameManager.KEY_IS_JUVENILES));
        assertEquals("resume", playerState());
    }

    @Test
    public void verifyingAMinorShowsTheAddictionDialog() throws Exception {
        launchGame();
        Dialog verify = showRealName();
        commit(verify, "李四", MINOR_ID);
        // A minor result replaces the verification dialog with the addiction dialog and stores the
        // juvenile flag.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(verify.isShowing());
        assertEquals(1, SPUtils.getInt(RealNameManager.KEY_IS_JUVENILES));
    }

    @Test
    public void rejectedOrFailedVerificationKeepsTheDialog() throws Exception {
        launchGame();
        Dialog verify = showRealName();
        // Changing ADULT_ID's last character gives a number that is not accepted: verification
        // stays 0, the dialog stays open, and the player resumes.
        commit(verify, "张三", ADULT_ID.substring(0, 17) + "8");
        waitFor(() -> "resume".equals(playerState()));
        assertEquals(0, SPUtils.getInt(RealNameManager.KEY_REAL_NAME_VERIFY));
        assertTrue(verify.isShowing());

        // Dropping the first character leaves 17 characters, and the toast that follows mentions
        // 18.
        commit(verify, "张三", ADULT_ID.substring(1));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("18"));

        // With the server stopped and the network off, commit only shows the no-network toast and
        // keeps the dialog open.
        server.stop(0);
        setOnline(false);
        commit(verify, "张三", ADULT_ID);
        waitFor(() -> app.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(verify.isShowing());
    }

    @Test
    public void addictionDialogHighlightsTheLimitAndReverifies() {
        launchGame();
        // With both flags stored the check goes straight to the addiction dialog, and a later
        // bridge call to show it adds no second dialog.
        SPUtils.put(RealNameManager.KEY_REAL_NAME_VERIFY, 1);
        SPUtils.put(RealNameManager.KEY_IS_JUVENILES, 1);
        Dialog addiction = showRealName();
        int shown = ShadowDialog.getShownDialogs().size();
        NativeBridge.getInstance().showAddictionDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The first foreground-color span is asserted to cover characters 56 to 62 of the content
        // text.
        Spanned text = (Spanned) ((TextView) addiction.findViewById(R.id.tv_content)).getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(56, text.getSpanStart(span));
        assertEquals(62, text.getSpanEnd(span));

        // reRealName closes the addiction dialog and opens verification again.
        addiction.findViewById(R.id.reRealName).performClick();
        assertFalse(addiction.isShowing());
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.isShowing() && verify.findViewById(R.id.et_code) != null);
    }

    @Test
    public void serverDecidesVerificationWhenNotAutoPopping() throws Exception {
        // Replaces the application's manager with a fresh one initialised here against a plain
        // Activity, so no game screen is involved.
        TestSupport.resetRealNameManager();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RealNameManager caller = RealNameManager.getInstance();
        caller.init(app, "official", "", "udid", "school", 0);
        caller.setActivity(activity);
        int[] finished = {0};
        caller.setOnRealNameListener(new RealNameManager.OnRealNameListener() {
            public void onStart() {
            }

            public void onFinish() {
                finished[0]++;
            }

            public void onReStart() {
            }
        });

        // With the server's verifyIdcard at 0, startRealName ends in exactly one onFinish call.
        RealNameServer.verifyIdcard = 0;
        caller.startRealName();
        waitFor(() -> finished[0] == 1);

        server.stop(0);
        // Offline with the server down, starting the check shows the no-network alert dialog.
        setOnline(false);
        caller.startRealName();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog noNetwork = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noNetwork.isShowing());

        // The server is back with verifyIdcard at 1 and the network is restored; the connectivity
        // broadcast lets the manager close the no-network dialog and open verification.
        RealNameServer.verifyIdcard = 1;
        server = RealNameServer.start(RealNameServer.DEFAULT_PORT);
        setOnline(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(caller::getIsShowingRealNameVerifyDialog);
        assertFalse(noNetwork.isShowing());
    }
}
