/*
 * Cordova plugin that answers "getPreference": it takes the first argument as a key, looks it up
 * through Config.getPreference with the Cordova interface and returns the value as a success. A
 * missing or empty key produces the error "INVALID_PARAMETERS".
 */
package com.mirilix.preferences;

import android.text.TextUtils;

import com.mirilix.util.Config;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Preferences extends CordovaPlugin {

    protected enum Errors {
        INVALID_PARAMETERS
    }

    /**
     * Returns null when args is null, the entry is JSON null or beyond the array, or reading it
     * throws JSONException.
     */
    protected String extractText(JSONArray args, int index) {
        if(args == null) return null;

        String result = null;
        try {
            if(!args.isNull(index)) result = args.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

        // Only "getPreference" is handled; returning false lets Cordova report any other action as
        // unknown.
        if (action.equals("getPreference")) {
            getPreference(args, callbackContext);
        }
        else { // Method not found
            return false;
        }

        // arguments ok
        return true;
    }

    private void getPreference(JSONArray args, CallbackContext callbackContext) {

        String key = extractText(args, 0);

        if (!TextUtils.isEmpty(key)) {
            callbackContext.success(Config.getPreference(getCordova(), key));
        } else {
            // name() sends the constant's name, "INVALID_PARAMETERS", as the error text.
            callbackContext.error(Errors.INVALID_PARAMETERS.name());
        }
    }

    protected CordovaInterface getCordova() {
        return cordova;
    }
}
