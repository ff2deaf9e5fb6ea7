/*
 * Launches the app under Robolectric, fetches the plugin named Preferences and runs its
 * getPreference action three times through one shared App.Callback, checking each reply right
 * after its call.
 */
package com.mirilix.preferences;

import static org.junit.Assert.assertEquals;

import com.mirilix.leocasino.App;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void getPreferenceGivesTheConfigValue() throws Exception {
        CordovaPlugin preferences = App.plugin(App.launch(), "Preferences");
        App.Callback callback = new App.Callback();
        preferences.execute("getPreference", "[\"com.mirilix.inactive_reset_limit\"]", callback);
        assertEquals("300", callback.message());
        preferences.execute("getPreference", "[\"Debug\"]", callback);
        assertEquals("false", callback.message());
        // An empty key must be refused with INVALID_PARAMETERS rather than looked up.
        preferences.execute("getPreference", "[\"\"]", callback);
        assertEquals("INVALID_PARAMETERS", callback.message());
    }
}
