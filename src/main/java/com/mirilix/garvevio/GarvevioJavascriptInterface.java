package com.mirilix.garvevio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * The page's GarvevioAndroid interface: the payment checkout opens the payer's bank app through it.
 */
public class GarvevioJavascriptInterface {

    private final Activity activity;

    GarvevioJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the installed app packageName on URIScheme. Returns false, and opens nothing, when that
     * app is not installed.
     */
    @JavascriptInterface
    public boolean openURLScheme(String packageName, String URIScheme) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null || packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return false;
        }
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URIScheme));
        launchIntent.setPackage(packageName);
        activity.startActivity(launchIntent);
        return true;
    }
}
