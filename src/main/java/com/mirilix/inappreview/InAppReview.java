/*
 * Cordova plugin with two actions: "show" opens the app's store listing, and "isPluginInstalled"
 * only reports success. Before opening anything, "show" reads the CHANNEL entry from the app's
 * manifest meta-data and continues only when it equals "googleplay", ignoring case, reporting the
 * outcome to the JavaScript callback. The listing is opened through a market: URI first, falling
 * back to the https store page. getMetaData, startActivity and getActivity are protected hooks
 * that a subclass can override to replace the platform calls.
 */
package com.mirilix.inappreview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;

public class InAppReview extends CordovaPlugin {

    /**
     * Messages sent back to JavaScript; toString returns the readable text, not the constant name.
     */
    enum Response {
        ERROR_CHANNEL_NAME_MISSING_BUNDLE("MISSING CHANNEL NAME"),
        ERROR_IS_NOT_GOOGLE_PLAY("NOT GOOGLE PLAY"),
        ERROR_FAILED_TO_GET_META_DATA("FAILED TO GET META DATA"),
        SUCCESS_IS_GOOGLE_PLAY("IS GOOGLE PLAY");

        private final String name;

        Response(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        // Returning false tells Cordova the action is not handled, so a null or empty action is
        // reported as unknown.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        switch (action) {
            case "show":
                requestReview(callbackContext);
                // True only means the action was recognised; the result itself reaches JavaScript
                // through callbackContext inside hasAccess.
                return true;
            case "isPluginInstalled":
                callbackContext.success();
                return true;
            default:
                return false;
        }
    }

    private void requestReview(CallbackContext callbackContext) {
        Context context = getActivity();

        // hasAccess has already sent the callback result, so nothing more is reported here.
        if (!hasAccess(context, callbackContext)) return;

        // When no installed app handles market: URIs, startActivity throws
        // ActivityNotFoundException and the browser address is opened instead.
        try {
            showMarket(context);
        } catch (ActivityNotFoundException e) {
            showMarketWeb(context);
        }
    }

    private boolean hasAccess(Context context, CallbackContext callbackContext) {
        boolean hasAccess = false;
        try {
            Bundle metaData = getMetaData(context);
            String channelName = metaData.getString("CHANNEL");
            // Example: CHANNEL "GooglePlay" gives true, "amazon" gives false, and a missing key
            // gives null and so false.
            hasAccess = channelName != null && (channelName.equalsIgnoreCase("googleplay"));
        } catch (PackageManager.NameNotFoundException e) {
            callbackContext.error(Response.ERROR_CHANNEL_NAME_MISSING_BUNDLE.toString());
        } catch (NullPointerException e) {
            callbackContext.error(Response.ERROR_FAILED_TO_GET_META_DATA.toString());
        }
        if (hasAccess) {
            callbackContext.success(Response.SUCCESS_IS_GOOGLE_PLAY.toString());
        } else {
            callbackContext.error(Response.ERROR_IS_NOT_GOOGLE_PLAY.toString());
        }

        return hasAccess;
    }

    private void showMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        startActivity(context, uri);
    }

    private void showMarketWeb(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        startActivity(context, uri);
    }

    /**
     * Returns the bundle built from the manifest's meta-data entries; it is null when none are
     * declared, which hasAccess meets as a NullPointerException.
     */
    protected Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    protected void startActivity(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    protected Context getActivity() {
        return cordova.getActivity();
    }
}
