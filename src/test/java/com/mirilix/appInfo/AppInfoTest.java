/*
 * Checks that the AppInfo plugin's getAppId action, called through Cordova with an empty argument
 * array, answers the application's package name.
 */
package com.mirilix.appInfo;

import static org.junit.Assert.assertEquals;

import com.mirilix.leocasino.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void getAppIdGivesThePackageName() throws Exception {
        App.Callback callback = new App.Callback();
        App.plugin(App.launch(), "AppInfo").execute("getAppId", "[]", callback);
        assertEquals("com.mirilix.leocasino", callback.message());
    }
}
