/*
 * Cordova plugin that answers the getAppId action with the host app's package name, read from the
 * Cordova activity; any other action returns false and sends no result.
 */
package com.mirilix.appInfo;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class AppInfo extends CordovaPlugin {
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        boolean ok = false;
        if (action.equals("getAppId")) {
            getAppId(callbackContext);
            ok = true;
        }
        return ok;
    }

    private void getAppId(CallbackContext callbackContext) {
        callbackContext.success(getActivity().getPackageName());
    }

    protected Activity getActivity() {
        return cordova.getActivity();
    }
}
