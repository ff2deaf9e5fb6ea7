/*
 * Main activity that points the Cordova page at deep links. A deep link plugin built in onCreate
 * calls back with a resolved URL, and new intents carrying a data URI are cleaned by the same
 * plugin. Both paths store the URL in launchUrl and call tryLoadUrl, so the connectivity check and
 * any later retry use that URL. onResume retries the load after the offline snackbar was
 * dismissed, and a long key press opens a developer menu over the WebView.
 */
package com.mirilix.leocasino;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.mirilix.DevMenu.DevMenuDialog;
import com.mirilix.appsflyer.AppsFlyerDeeplinkPlugin;
import com.mirilix.appsflyer.AppsFlyerWrapper;

public class MainActivity extends BaseActivity implements AppsFlyerDeeplinkPlugin.IAppsFlyerDeeplinkListener {

    private AppsFlyerDeeplinkPlugin appsFlyerDeeplinkPlugin;
    private DevMenuDialog devMenuDialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Built after super.onCreate, so the base class has already attempted the first load of
        // the default launchUrl.
        appsFlyerDeeplinkPlugin = new AppsFlyerDeeplinkPlugin(new AppsFlyerWrapper(), cordovaInterface);
        appsFlyerDeeplinkPlugin.setListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent in handleIntent return this new intent instead of the one that started
        // the activity.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        Uri deepLinkUri = intent.getData();

        if(deepLinkUri != null) { // do nothing if there is no deeplink
            // Overwrites launchUrl, so later retries from onResume or the snackbar also load the
            // deep link target.
            launchUrl = appsFlyerDeeplinkPlugin.cleanAFDPUrl(deepLinkUri.toString());
            tryLoadUrl();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when the offline snackbar was dismissed and no page has loaded since.
        if(isComingFromSettings) {
            tryLoadUrl();
        }
    }

    @Override
    public void onDeeplinkReady(final String launchUrl) {
        this.launchUrl = launchUrl;

        // Loading the URL touches the UI, so it is run on the UI thread
        runOnUiThread(this::tryLoadUrl);
    }

    @Override
    public void onDeeplinkFailed(String error) {
        Log.d("AppsFlyer", "error getting conversion data: " + error);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Before the WebView exists the default long-press handling is used.
        if (appView == null) return super.onKeyLongPress(keyCode, event);
        // Created once and reused for later long presses.
        if (devMenuDialog == null) devMenuDialog = new DevMenuDialog(appView);
        devMenuDialog.getDialog().show();
        return true;
    }
}
