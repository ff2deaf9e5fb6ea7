/*
 * Checks the BankID plugin's bankIdLogin action. With the app installed it starts a VIEW intent at
 * that package carrying the token and the encoded redirect url. A missing token, redirect or app
 * instead answers an error code and starts nothing.
 */
package com.mirilix.bankid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirilix.leocasino.App;
import com.mirilix.leocasino.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankIDTest {

    private final App.Callback callback = new App.Callback();

    @Test
    public void bankIdLoginStartsTheBankIdApp() throws Exception {
        // Registers a launcher activity under the package the plugin targets.
        App.install("com.bankid.bus");
        MainActivity activity = App.launch();
        App.plugin(activity, "BankID").execute("bankIdLogin", "[\"token1\", \"https://www.casino.example/bankid?a=1&b=2\"]", callback);
        assertTrue(callback.ok());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.bankid.bus", started.getPackage());
        // The redirect is encoded whole, so its own ?, & and = become %3F, %26 and %3D and cannot
        // be read as parameters of the outer url.
        assertEquals("bankid:///?autostarttoken=token1&redirect=https%3A%2F%2Fwww.casino.example%2Fbankid%3Fa%3D1%26b%3D2",
            started.getDataString());
    }

    @Test
    public void missingTokenRedirectOrAppGiveErrors() throws Exception {
        MainActivity activity = App.launch();
        CordovaPlugin bankID = App.plugin(activity, "BankID");
        // A JSON null token, a missing second argument and an absent app are checked in turn; each
        // call replaces the callback's last result.
        bankID.execute("bankIdLogin", "[null, \"https://r.example\"]", callback);
        assertEquals("ERROR_INVALID_TOKEN", callback.message());
        bankID.execute("bankIdLogin", "[\"token1\"]", callback);
        assertEquals("ERROR_INVALID_REDIRECT_URL", callback.message());
        bankID.execute("bankIdLogin", "[\"token1\", \"https://r.example\"]", callback);
        assertEquals("ERROR_APP_NOT_FOUND", callback.message());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
