/*
 * Calls getUUID twice on one background thread and checks that the result is a well-formed UUID
 * that stays the same.
 */
package org.apache.cordova.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DevicePreferencesTest {

    @Test
    public void withoutAnAdvertisingIdANewUuidIsStoredAndKept() throws Exception {
        DevicePreferences devicePreferences = new DevicePreferences(RuntimeEnvironment.getApplication());
        ExecutorService background = Executors.newSingleThreadExecutor();
        String uuid = background.submit(devicePreferences::getUUID).get();
        // Parsing and reprinting gives back the same text only for a canonical lowercase UUID, so
        // this checks the format.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, background.submit(devicePreferences::getUUID).get());
        background.shutdown();
    }
}
