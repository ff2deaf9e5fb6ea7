/*
 * Reads the analytics preferences once when the plugin starts. Only when the enabled flag is
 * exactly the string "true" does it create a tracker for the configured ID and send a single
 * launch event. Verbose library logging is switched on when the debug preference is "true".
 */
package com.mirilix.GoogleAnalytic;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.mirilix.util.Config;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class GoogleAnalytic extends CordovaPlugin {

	/**
	 * Stays null unless analytics is enabled; it is assigned only in setupWithDebug.
	 */
	public Tracker tracker;
	private String _googleAnalyticsId;
	private boolean _googleAnalyticsEnabled;
	static final String CONFIG_KEY_GOOGLE_ANALYTICS_ENABLED = "com.mirilix.google_analytics_enabled";
	static final String CONFIG_KEY_GOOGLE_ANALYTICS_ID = "com.mirilix.google_analytics_id";

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

		boolean debug = Config.getPreference(cordova,"debug").equals("true");


		_googleAnalyticsEnabled = Config.getPreference(cordova, CONFIG_KEY_GOOGLE_ANALYTICS_ENABLED).equals("true");
		_googleAnalyticsId = Config.getPreference(cordova, CONFIG_KEY_GOOGLE_ANALYTICS_ID);
		if (_googleAnalyticsEnabled) {
			Log.i("GoogleAnalytics", _googleAnalyticsId);
			// Setup must run before trackLaunch, which sends through the tracker this call
			// creates.
			setupWithDebug(debug);
			trackLaunch();
		}
	}
	
	private void setupWithDebug(boolean debug) {
		if (debug) {
			GoogleAnalytics.getInstance(this.cordova.getActivity()).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		}
		// Get tracker.
		tracker = GoogleAnalytics.getInstance(this.cordova.getActivity()).newTracker(_googleAnalyticsId);
	}

	private void trackLaunch(){
		// Event sent: category App, action Launch, label android, value 0.
		HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
		tracker.send(eb.setCategory("App")
				.setAction("Launch")
				.setLabel("android")
				.setValue(0)
				.build());
	}

}
