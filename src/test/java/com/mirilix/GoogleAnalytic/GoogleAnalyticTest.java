/*
 * Checks that launching the activity gives the GoogleAnalytic plugin a tracker with the test
 * tracking id and sends an App/Launch event. Dry run keeps the hit local and logs it under the
 * GAv4 tag, which the test polls.
 */
package com.mirilix.GoogleAnalytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mirilix.leocasino.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticTest {

    @Test
    public void startSendsTheLaunchEvent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Dry run keeps the hit on the machine and logs it.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        GoogleAnalytic plugin = App.plugin(App.launch(), "GoogleAnalytic");
        // &tid is the tracker field that holds the tracking id.
        assertEquals("UA-00000000-1", plugin.tracker.get("&tid"));

        boolean sent = false;
        // The hit is logged asynchronously, so the log is polled every 100 ms for up to 100 tries,
        // about 10 s, and the loop stops at the first match.
        for (int wait = 0; wait < 100 && !sent; wait++) {
            Thread.sleep(100);
            sent = ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.startsWith("Dry run")
                && log.msg.contains("ea=Launch, ec=App, el=android, ev=0") && log.msg.contains("tid=UA-00000000-1"));
        }
        assertTrue(sent);
    }
}
