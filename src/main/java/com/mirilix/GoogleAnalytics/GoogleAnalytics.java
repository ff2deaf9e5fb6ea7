/*
 * Cordova plugin that reads its settings from preferences at initialization and, when enabled,
 * sets up a Google Analytics tracker for the configured ID and reports one launch event. With
 * analytics disabled, neither the instance nor the tracker is created.
 */
package com.mirilix.GoogleAnalytics;

import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.mirilix.util.Config;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class GoogleAnalytics extends CordovaPlugin {
    public com.google.analytics.tracking.android.GoogleAnalytics _googleAnalyticsInstance;
    /**
     * Set only when analytics is enabled; trackLaunch depends on it being created first.
     */
    public Tracker _googleAnalyticsTracker;
    public boolean _googleAnalyticsEnabled;
    public String _googleAnalyticsId;

    private void setupWithDebug(CordovaInterface cordova, boolean debug) {
        _googleAnalyticsInstance = com.google.analytics.tracking.android.GoogleAnalytics.getInstance(cordova.getActivity());
        if (debug)
            _googleAnalyticsInstance.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        _googleAnalyticsTracker = _googleAnalyticsInstance.getTracker(_googleAnalyticsId);
    }

    private void trackLaunch() {
        // Sends category "App", action "Launch", label "android" with value 0.
        _googleAnalyticsTracker.send(MapBuilder.createEvent("App", "Launch", "android", 0L).build());
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Only the exact string "true" enables a flag, so "TRUE" or "1" leave debug and analytics
        // off.
        boolean debug = Config.getPreference(cordova, "debug").equals("true");
        _googleAnalyticsEnabled = Config.getPreference(cordova, "com.mirilix.google_analytics_enabled").equals("true");
        _googleAnalyticsId = Config.getPreference(cordova, "com.mirilix.google_analytics_id");
        if (_googleAnalyticsEnabled) {
            // Setup must run before trackLaunch, because it creates the tracker used there.
            setupWithDebug(cordova, debug);
            trackLaunch();
        }
    }
}
