/*
 * Checks the InAppReview plugin's show action. On the Google Play channel it answers IS GOOGLE
 * PLAY and opens the store listing by its market url, or by its web url when only a browser takes
 * links. On another channel it answers NOT GOOGLE PLAY and opens nothing.
 */
package com.mirilix.inappreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.mirilix.leocasino.MainActivity;
import com.mirilix.leocasino.App;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class InAppReviewTest {

    private final App.Callback callback = new App.Callback();

    @Test
    public void showOnGooglePlayOpensTheMarket() throws Exception {
        MainActivity activity = App.launch();
        CordovaPlugin inAppReview = App.plugin(activity, "InAppReview");
        inAppReview.execute("show", "[]", callback);
        assertEquals("IS GOOGLE PLAY", callback.message());
        // With activity checks off, the market intent is recorded as started even though no store
        // app is installed.
        assertEquals("market://details?id=com.mirilix.leocasino", shadowOf(activity).getNextStartedActivity().getDataString());
        inAppReview.execute("isPluginInstalled", "[]", callback);
        assertTrue(callback.ok());
    }

    @Test
    public void withoutAMarketAppTheWebPageAndOnAnotherChannelNothing() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, web);
        // With checks on, only the browser's https filter can take a url, and the expected start
        // is the web listing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = App.launch();
        CordovaPlugin inAppReview = App.plugin(activity, "InAppReview");
        inAppReview.execute("show", "[]", callback);
        assertEquals("https://play.google.com/store/apps/details?id=com.mirilix.leocasino",
            shadowOf(activity).getNextStartedActivity().getDataString());

        // Changes the CHANNEL meta-data of the installed package; the next show answers for a
        // channel other than Google Play.
        packageManager.getInternalMutablePackageInfo("com.mirilix.leocasino").applicationInfo.metaData.putString("CHANNEL", "amazon");
        inAppReview.execute("show", "[]", callback);
        assertEquals("NOT GOOGLE PLAY", callback.message());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
