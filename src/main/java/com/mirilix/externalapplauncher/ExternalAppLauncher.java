/*
 * Cordova plugin for the open action: it reads a package name and an optional deep-link URL and
 * passes them to a new ExternalAppLauncherModel. The model reports back through the
 * IExternalAppLauncher callbacks implemented here. Success follows a started activity, and each
 * failure is sent as a Response constant name.
 */
package com.mirilix.externalapplauncher;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ExternalAppLauncher extends CordovaPlugin implements IExternalAppLauncher {

    enum Response {
        ERROR_APP_NOT_FOUND,
        ERROR_NO_APP_IDENTIFIER,
        ERROR_NO_ACTIVITY_HANDLE,
    }

    /**
     * Set by each open call before the model runs, since the callbacks answer through it; a later
     * call replaces it.
     */
    private CallbackContext callbackContext;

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
        boolean ok = false;
        if (action.equals("open")) {
            this.callbackContext = callbackContext;
            String packageName = extractText(args, 0);
            String deepLinkURL = extractText(args, 1);
            getExternalModel().init(packageName, deepLinkURL);
            ok = true;
        }
        // Other actions return false, leaving Cordova to report them as unknown.
        return ok;
    }

    /**
     * A fresh model per call, bound to the current activity.
     */
    private ExternalAppLauncherModel getExternalModel() {
        return new ExternalAppLauncherModel(getActivity(), this);
    }

    protected Activity getActivity() {
        return cordova.getActivity();
    }

    protected void launchApp(Intent launchIntent) {
        cordova.setActivityResultCallback(this);
        cordova.getActivity().startActivity(launchIntent);
    }

    @Override
    public void onAppVerified(Intent launchIntent) {
        // Any exception while starting, such as no activity handling the intent, is sent as
        // ERROR_NO_ACTIVITY_HANDLE.
        try {
            launchApp(launchIntent);
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error(Response.ERROR_NO_ACTIVITY_HANDLE.name());
        }
    }

    @Override
    public void onAppNotFound() {
        callbackContext.error(Response.ERROR_APP_NOT_FOUND.name());
    }

    @Override
    public void onInvalidPackageName() {
        callbackContext.error(Response.ERROR_NO_APP_IDENTIFIER.name());
    }

}
