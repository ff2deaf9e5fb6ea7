/*
 * Cordova plugin for the bankIdLogin action, which opens the app named by PACKAGE_NAME with a
 * login token and redirect URL taken from the first two arguments. The arguments are validated and
 * the app is checked for a launchable activity. A bankid URI carrying both values is then started,
 * and each failure is sent as the name of a Response constant.
 */
package com.mirilix.bankid;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BankID extends CordovaPlugin {

    private final String PACKAGE_NAME = "com.bankid.bus";

    enum Response {
        ERROR_INVALID_TOKEN,
        ERROR_INVALID_REDIRECT_URL,
        ERROR_APP_NOT_FOUND,
    }

    /**
     * Yields null for a null array, a missing or JSON-null entry, or a JSONException, because
     * value is set only after getString succeeds.
     */
    protected String extractText(JSONArray args, int index) {
        if (args == null) return null;
        String value = null;
        try {
            if (!args.isNull(index))
                value = args.getString(index);
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
            return value;
        }
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        // Other actions return false, which Cordova reports as an unknown action.
        boolean ok = false;
        if (action.equals("bankIdLogin")) {
            performAction(args, callbackContext);
            ok = true;
        }
        return ok;
    }

    private void performAction(JSONArray args, CallbackContext callbackContext) {
        String autostarttoken = extractText(args, 0);
        String redirecturl = extractText(args, 1);
        // The token is checked first, so when both are missing only ERROR_INVALID_TOKEN is sent.
        if (TextUtils.isEmpty(autostarttoken)) {
            callbackContext.error(Response.ERROR_INVALID_TOKEN.name());
            return;
        }
        if (TextUtils.isEmpty(redirecturl)) {
            callbackContext.error(Response.ERROR_INVALID_REDIRECT_URL.name());
            return;
        }
        bankIdLogin(callbackContext, autostarttoken, redirecturl);
    }

    private void bankIdLogin(CallbackContext callbackContext, String autostarttoken, String redirecturl) {
        if (!isPackageInstalled(PACKAGE_NAME)) {
            callbackContext.error(Response.ERROR_APP_NOT_FOUND.name());
        } else {
            openBankIdApp(autostarttoken, redirecturl);
            // Success is sent once the activity starts, not when the login completes.
            callbackContext.success();
        }
    }

    protected void openBankIdApp(String autostarttoken, String redirecturl) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setPackage(PACKAGE_NAME);
        // Both values are percent-encoded so that an & or = inside them can't split the query;
        // e.g. redirect a&b is sent as a%26b.
        launchIntent
            .setData(Uri.parse(String.format("bankid:///?autostarttoken=%s&redirect=%s", Uri.encode(autostarttoken), Uri.encode(redirecturl))));
        cordova.setActivityResultCallback(this);
        cordova.getActivity().startActivity(launchIntent);
    }

    protected boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = cordova.getActivity().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        return intent != null && packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            .size() > 0;
    }
}
