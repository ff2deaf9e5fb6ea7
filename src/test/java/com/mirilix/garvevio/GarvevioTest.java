/*
 * Takes the object the web view exposes to the page as GarvevioAndroid and checks openURLScheme.
 * For an installed package it starts the url at that package and returns true; for an absent one
 * it returns false and starts nothing.
 */
package com.mirilix.garvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirilix.leocasino.App;
import com.mirilix.leocasino.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarvevioTest {

    @Test
    public void pageInterfaceOpensAnInstalledApp() throws Exception {
        App.install("com.example.bank");
        MainActivity activity = App.launch();
        // Reached through the web view, as the page reaches it, rather than built by the test.
        GarvevioJavascriptInterface page =
            (GarvevioJavascriptInterface) shadowOf(App.webView(activity)).getJavascriptInterface("GarvevioAndroid");

        assertTrue(page.openURLScheme("com.example.bank", "bank://checkout?id=7"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.bank", started.getPackage());
        assertEquals("bank://checkout?id=7", started.getDataString());

        assertFalse(page.openURLScheme("com.example.absent", "absent://checkout"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
