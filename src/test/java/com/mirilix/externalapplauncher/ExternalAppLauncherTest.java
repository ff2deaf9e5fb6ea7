/*
 * Checks the ExternalAppLauncher plugin's open action. With a url it starts that url in the given
 * package; without one it starts the package's launcher activity. It answers error codes for a
 * missing package, an absent app, or a url no activity of the app handles.
 */
package com.mirilix.externalapplauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirilix.leocasino.App;
import com.mirilix.leocasino.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalAppLauncherTest {

    private final App.Callback callback = new App.Callback();

    @Test
    public void openStartsTheAppWithTheUrlOrItsLauncher() throws Exception {
        App.install("com.example.bank");
        MainActivity activity = App.launch();
        CordovaPlugin launcher = App.plugin(activity, "ExternalAppLauncher");
        launcher.execute("open", "[\"com.example.bank\", \"bank://pay?id=7\"]", callback);
        assertTrue(callback.ok());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.bank", started.getPackage());
        assertEquals("bank://pay?id=7", started.getDataString());

        // With activity checks on, starting an intent no activity resolves throws; the launcher
        // intent still resolves to the Main activity that install registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launcher.execute("open", "[\"com.example.bank\"]", callback);
        assertTrue(callback.ok());
        // App.install names the launcher activity as the package name plus .Main.
        assertEquals("com.example.bank.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPackageAbsentAppAndUnhandledUrlGiveErrors() throws Exception {
        App.install("com.example.bank");
        CordovaPlugin launcher = App.plugin(App.launch(), "ExternalAppLauncher");
        // An empty argument array carries no package name.
        launcher.execute("open", "[]", callback);
        assertEquals("ERROR_NO_APP_IDENTIFIER", callback.message());
        launcher.execute("open", "[\"com.example.absent\", \"absent://x\"]", callback);
        assertEquals("ERROR_APP_NOT_FOUND", callback.message());
        // Installed, but no activity of it takes the URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launcher.execute("open", "[\"com.example.bank\", \"bank://pay\"]", callback);
        assertEquals("ERROR_NO_ACTIVITY_HANDLE", callback.message());
    }
}
