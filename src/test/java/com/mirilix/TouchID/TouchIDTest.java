/*
 * Drives the TouchID plugin through Robolectric's fingerprint shadow on a device with hardware and
 * one enrolled finger. Results land in an App.Callback. One test shows success arrives only some
 * time after the sensor reads and that the icon animation stops with the dialog. The other covers
 * three failed reads, the cancel button and a missing sensor.
 */
package com.mirilix.TouchID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;

import com.mirilix.leocasino.App;
import com.mirilix.leocasino.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TouchIDTest {

    /**
     * Shadow of the activity's FingerprintManager, used to set hardware and enrolment and to fire
     * authentication results.
     */
    private ShadowFingerprintManager sensor;
    private TouchID touchID;
    private final App.Callback callback = new App.Callback();

    @Before
    public void start() {
        // The dialog pulses its icon for as long as it shows: frames, and the views' layout,
        // come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = App.launch();
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // With hardware detected and one fingerprint enrolled, isAvailable answers OK in the first
        // test.
        sensor.setDefaultFingerprints(1);
        touchID = App.plugin(activity, "TouchID");
    }

    /**
     * Starts a verification whose JSON argument array holds the dialog message, and returns the
     * dialog it opened as the latest one shown.
     */
    private AlertDialog verify() throws Exception {
        touchID.execute("verifyFingerprint", "[\"Touch the sensor\"]", callback);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void recognisedFingerSucceedsAfterTheDialogShowedIt() throws Exception {
        touchID.execute("isAvailable", "[]", callback);
        assertTrue(callback.ok());
        // Cleared so the later null check proves verification has not answered yet.
        callback.result = null;

        AlertDialog dialog = verify();
        assertEquals("Touch the sensor", shadowOf(dialog).getMessage().toString());
        sensor.authenticationSucceeds();
        // 400 ms after the read there is still no result, and by 600 ms there is, so the delay
        // lies between 400 and 600 ms.
        idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(callback.result);
        idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(callback.ok());
        assertFalse(dialog.isShowing());
        // The icon's pulse, which would come back each 1.25 s, ends with the dialog.
        View icon = ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        float scale = icon.getScaleX();
        // 30 steps of 50 ms cover 1.5 s, longer than one 1.25 s pulse, and the scale must not
        // change in any of them.
        for (int step = 0; step < 30; step++) {
            idleMainLooper(50, TimeUnit.MILLISECONDS);
            assertEquals(scale, icon.getScaleX(), 0f);
        }
    }

    @Test
    public void failuresCancelAndMissingSensorGiveErrors() throws Exception {
        AlertDialog dialog = verify();
        // Two failed reads keep the dialog open with no result; the third closes it with the
        // not-recognized error.
        sensor.authenticationFails();
        sensor.authenticationFails();
        assertNull(callback.result);
        assertTrue(dialog.isShowing());
        sensor.authenticationFails();
        assertEquals("Fingerprint not recognized, try again!", callback.message());
        assertFalse(dialog.isShowing());

        callback.result = null;
        dialog = verify();
        // Cancel answers with the same not-recognized message as the failed reads.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Fingerprint not recognized, try again!", callback.message());

        sensor.setIsHardwareDetected(false);
        touchID.execute("isAvailable", "[]", callback);
        assertEquals("Fingerprint service initialisation failed", callback.message());
        // Cleared so the next assertion reads the answer of verifyFingerprint, not the one left by
        // isAvailable.
        callback.result = null;
        touchID.execute("verifyFingerprint", "[\"Touch the sensor\"]", callback);
        assertEquals("Fingerprint service initialisation failed", callback.message());
    }
}
