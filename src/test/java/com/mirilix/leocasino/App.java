/*
 * Helpers that start MainActivity through Robolectric's lifecycle, find the Cordova SystemWebView
 * it shows, and reach plugins through Cordova's PluginManager. install registers a launcher
 * activity with the shadow package manager; PlayedAppsFlyer captures the conversion listener;
 * Callback keeps the last PluginResult for assertions.
 */
package com.mirilix.leocasino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerConversionListener;
import com.mirilix.appsflyer.AppsFlyerWrapper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts MainActivity as Android starts it and reaches its Cordova web view and plugins.
 */
public final class App {

    public static MainActivity launch() {
        // setup runs create, start, post-create, resume and makes the activity visible, so the
        // first url has been loaded.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static SystemWebView webView(Activity activity) {
        // The web view is the content frame's first child; while the offline screen shows, that
        // child is an ImageView and this returns null.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return content instanceof SystemWebView ? (SystemWebView) content : null;
    }

    public static String loadedUrl(Activity activity) {
        // The shadow records the last url passed to loadUrl.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The plugin as Cordova makes it: by its config.xml service name, through the PluginManager. */
    @SuppressWarnings("unchecked")
    public static <T extends CordovaPlugin> T plugin(Activity activity, String service) {
        return (T) webView(activity).getCordovaWebView().getPluginManager().getPlugin(service);
    }

    /** Installs an app with a launcher activity on the device. */
    public static void install(String packageName) throws Exception {
        // The launcher activity is named packageName plus .Main; tests compare started components
        // against that name.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
    }

    /** Plays the AppsFlyer SDK: keeps the conversion listener it is given. */
    public static class PlayedAppsFlyer extends AppsFlyerWrapper {
        public AppsFlyerConversionListener listener;

        @Override
        public void init(Context context, AppsFlyerConversionListener listener) {
            this.listener = listener;
        }
    }

    /** Keeps the last result a plugin sends. */
    public static final class Callback extends CallbackContext {
        public PluginResult result;

        public Callback() {
            // The callback id is only a label and no web view is given, since sendPluginResult is
            // overridden.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }

        public String message() {
            // Null while nothing has been sent, so tests can clear result to prove a later call
            // answered.
            return result == null ? null : result.getStrMessage();
        }

        public boolean ok() {
            // Compares against the status ordinal, which is the form getStatus returns.
            return result != null && result.getStatus() == PluginResult.Status.OK.ordinal();
        }
    }
}
