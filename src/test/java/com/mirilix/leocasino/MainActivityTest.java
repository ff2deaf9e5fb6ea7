/*
 * Runs MainActivity under Robolectric: the start url on launch, the offline screen and its
 * Snackbar, deep link intents, AppsFlyer attribution and the dev menu's environment switch. Each
 * test builds a fresh activity and reads what its web view last loaded; dialogs are taken as the
 * latest one shown. Network state comes from the shadow ConnectivityManager, attribution from
 * App.PlayedAppsFlyer.
 */
package com.mirilix.leocasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirilix.appsflyer.AppsFlyerDeeplinkPlugin;

import org.apache.cordova.CordovaInterfaceImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchLoadsTheStartUrl() {
        assertEquals("https://www.casino.example", App.loadedUrl(App.launch()));
    }

    @Test
    public void offlineScreenOpensSettingsAndLoadsWhenTheNetworkIsBack() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the same network can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the activity starts on the offline screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Lets queued main-thread work run so the offline screen and Snackbar are in place.
        idleMainLooper();

        // Offline, the content's first child is an ImageView made from R.drawable.screen instead
        // of the web view.
        ImageView screen = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.screen, shadowOf(screen.getDrawable()).getCreatedFromResId());
        TextView message = activity.findViewById(R.id.snackbar_text);
        assertEquals("Please connect to any network", message.getText().toString());
        // 0xffffffff is opaque white as an ARGB int.
        assertEquals(0xffffffff, message.getCurrentTextColor());

        activity.findViewById(R.id.snackbar_action).performClick();
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Back from Settings, still offline: the Snackbar again; OK with the network back loads.
        controller.pause().resume();
        idleMainLooper();
        // The network returns only after the resume has shown the Snackbar again, so the OK click
        // is what loads the start url.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.snackbar_action).performClick();
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("https://www.casino.example", App.loadedUrl(activity));
    }

    @Test
    public void deepLinkIntentLoadsTheCleanedUrl() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The casinoapp scheme comes back as https with the same host and path.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("casinoapp://www.casino.example/promo")));
        assertEquals("https://www.casino.example/promo", App.loadedUrl(controller.get()));
    }

    @Test
    public void appsFlyerAttributionLoadsTheDeepLink() {
        MainActivity activity = App.launch();
        App.PlayedAppsFlyer appsFlyer = new App.PlayedAppsFlyer();
        // The activity itself is the deeplink listener, so a ready url is loaded into its web
        // view.
        new AppsFlyerDeeplinkPlugin(appsFlyer, new CordovaInterfaceImpl(activity)).setListener(activity);

        Map<String, String> attribution = new HashMap<>();
        attribution.put("af_deeplink", "true");
        attribution.put("host", "www.casino.example");
        attribution.put("path", "/vip");
        appsFlyer.listener.onAppOpenAttribution(attribution);
        assertEquals("https://www.casino.example/vip", App.loadedUrl(activity));

        // A failure loads nothing; its message is logged under the AppsFlyer tag.
        appsFlyer.listener.onAttributionFailure("no network");
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream()
            .anyMatch(log -> log.msg.equals("error getting conversion data: no network")));
    }

    @Test
    public void devMenuSwitchesTheEnvironment() {
        MainActivity activity = App.launch();
        // A long press on back opens the dev menu and reports the key as handled.
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Switch dev environment", shadowOf(menu).getTitle().toString());
        // Row 0, production, is checked while the stored url is still the production fallback.
        assertEquals(0, menu.getListView().getCheckedItemPosition());

        // Row 1 is CUSTOM, which opens a prompt whose view is the url field.
        shadowOf(menu).clickOnItem(1);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText url = (EditText) shadowOf(prompt).getView();
        url.setText("casino.example/dev");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals("https://casino.example/dev", App.loadedUrl(activity));

        // A null event is accepted here; the later rounds go on using the first menu and prompt
        // objects.
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, null);
        shadowOf(menu).clickOnItem(0);
        assertEquals("https://www.casino.example", App.loadedUrl(activity));

        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, null);
        shadowOf(menu).clickOnItem(1);
        // Text that is not a url brings an Invalid URL dialog and leaves the production url
        // loaded.
        url.setText("not a url");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals("Invalid URL", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("https://www.casino.example", App.loadedUrl(activity));
    }
}
