/*
 * Reloads the start page when the app returns to the foreground after spending at least the
 * configured number of seconds in the background, timing the gap with the pause and resume
 * callbacks.
 */
package com.mirilix.ResetOnInactive;

import com.mirilix.util.Config;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class ResetOnInactive extends CordovaPlugin {

	private long _inactiveResetLimit;
	private long _enterBackgroundTime;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		_inactiveResetLimit = getInactiveResetLimit();
		// No pause has been recorded yet, so this check never reloads at startup.
		onAppDidEnterForeground();
	}

	private void onAppDidEnterBackground() {
		_enterBackgroundTime = System.currentTimeMillis() / 1000L;
	}

	private void onAppDidEnterForeground() {
		if (shouldReloadSite()) {
			reload();
		}
	}

	private void reload() {
		String startURL = Config.getStartURL(cordova);
		this.webView.loadUrlIntoView(startURL, false);
	}

	@Override
	public void onPause(boolean multitasking) {
		onAppDidEnterBackground();
	}

	@Override
	public void onResume(boolean multitasking) {
		onAppDidEnterForeground();
	}

	protected long getInactiveResetLimit() {
		return Long.parseLong(Config.getPreference(cordova,"com.mirilix.inactive_reset_limit"));
	}

	protected boolean shouldReloadSite() {
		// Zero means no pause has been seen yet. Example: with a limit of 300, a pause at 1000 s
		// and a resume at 1300 s, 300 >= 300, so the page reloads.
		return _enterBackgroundTime > 0 &&
			(System.currentTimeMillis() / 1000L) - _enterBackgroundTime >= _inactiveResetLimit;
	}

}
