/*
 * Helpers shared by the Robolectric tests. The player's state is read back from ShadowLog entries
 * tagged UnityPlayer, waitFor polls while background request threads run, and the reset clears
 * RealNameManager's static field by reflection.
 */
package com.evrovex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovex.lhrealnamesdk.RealNameManager;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the player's state, waiting for requests, and a fresh real-name SDK. */
final class TestSupport {
    /** "pause" or "resume", whichever the player was told last. */
    static String playerState() {
        String state = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.equals("pause") || item.msg.equals("resume")) {
                state = item.msg;
            }
        }
        return state;
    }

    /** Runs the main looper until the condition holds, while requests go on off the main thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep followed by a main-looper idle, about five seconds in
        // all, so that callbacks posted from request threads get run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The SDK's singleton outlives a test's Application; the next test gets a new one. */
    static void resetRealNameManager() throws Exception {
        // Reaches the private static mInstance by name, so renaming that field breaks every test's
        // teardown.
        Field instance = RealNameManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
