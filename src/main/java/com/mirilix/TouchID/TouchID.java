/*
 * Exposes fingerprint checks to the web page as plugin actions. isAvailable reports whether the
 * device supports fingerprints. verifyFingerprint shows a TouchIDDialog with the message from the
 * first argument and reports the outcome through the callback. The dialog's listener turns a
 * success into a success callback and turns a cancel or an error into an error callback.
 */
package com.mirilix.TouchID;

import android.app.Activity;

import com.marcoscg.fingerauth.FingerAuth;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TouchID extends CordovaPlugin {

    private String dialogMessage;
    private final int MAX_RETRIES = 3;

    /**
     * Returns null when args is null, when the entry is missing or JSON null, or when reading it
     * throws.
     */
    protected String extractText(JSONArray args, int argumentNumber) {
        String text = null;

        if (args == null) {
            return text;
        }

        try {
            text = !args.isNull(argumentNumber) ? args.getString(argumentNumber) : null;
        } catch (JSONException e) {
            e.printStackTrace();
            text = null;
        }

        return text;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        switch (action) {
            case "isAvailable":
                if (isFingerprintAvailable()) {
                    callbackContext.success();
                } else {
                    error(callbackContext, "Fingerprint service initialisation failed");
                }
                return true;
            case "verifyFingerprint":
                // Stored in a field so the UI-thread lambda in authenticate can read it; a later
                // call overwrites it.
                this.dialogMessage = extractText(args, 0);
                authenticate(callbackContext);
                return true;
            case "dismiss":
                return true;
            default:
                // Returning false tells Cordova the action is not handled.
                return false;
        }
    }

    private void authenticate(final CallbackContext callbackContext) {
        if (isFingerprintAvailable()) {
            // The dialog creates views and Handlers, so it must be built on the UI thread.
            getActivity().runOnUiThread(() -> {
           TouchIDDialog touchIDDialog = new TouchIDDialog(getActivity(), dialogMessage)
                   .setMaxFailedCount(MAX_RETRIES)
                   .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                       error(callbackContext, "Fingerprint not recognized, try again!");
                       dialog.cancel();
                   }).setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                       @Override
                       public void onSuccess() {
                           callbackContext.success();
                       }

                       @Override
                       public void onFailure() {
                       }

                       @Override
                       public void onError() {
                           error(callbackContext, "Fingerprint not recognized, try again!");
                       }
                   });
            touchIDDialog.show();
            });
        } else {
            error(callbackContext, "Fingerprint service initialisation failed");
        }

    }

    private void error(CallbackContext callbackContext, String message) {
        callbackContext.error(message);
    }

    protected Activity getActivity() {
        return cordova.getActivity();
    }

    protected boolean isFingerprintAvailable() {
        return FingerAuth.hasFingerprintSupport(this.getActivity());
    }
}
