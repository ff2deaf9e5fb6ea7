/*
 * Decides how another app is opened and reports the outcome through one IExternalAppLauncher
 * callback per init. A null or empty package name is rejected, and a package without a launchable
 * activity is reported missing. Otherwise an intent is built and passed to onAppVerified.
 */
package com.mirilix.externalapplauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class ExternalAppLauncherModel {

    private IExternalAppLauncher iExternalAppLauncher;

    private WeakReference<Activity> mWeakActivity;

    ExternalAppLauncherModel(Activity activity, IExternalAppLauncher iExternalAppLauncher) {
        mWeakActivity = new WeakReference<>(activity);
        this.iExternalAppLauncher = iExternalAppLauncher;
    }

    public void init(String packageName, String deepLinkURL) {
        if (TextUtils.isEmpty(packageName)) {
            iExternalAppLauncher.onInvalidPackageName();
        } else {
            processData(packageName, deepLinkURL);
        }
    }

    private void processData(String packageName, String deepLinkURL) {
        if (isPackageInstalled(packageName)) {
            openApp(packageName, deepLinkURL);
        } else {
            iExternalAppLauncher.onAppNotFound();
        }
    }

    private void openApp(String packageName, String deepLinkURL) {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setPackage(packageName);
        // With an empty URL the app's own launch intent is used, as isPackageInstalled found it.
        if (!TextUtils.isEmpty(deepLinkURL)) launchIntent.setData(Uri.parse(deepLinkURL));
        else launchIntent = mWeakActivity.get().getPackageManager().getLaunchIntentForPackage(packageName);
        iExternalAppLauncher.onAppVerified(launchIntent);
    }

    private boolean isPackageInstalled(String packageName) {
        Activity activity = mWeakActivity.get();
        // A collected, finishing or destroyed activity counts as not installed, which ends in
        // onAppNotFound.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // Installed means a launch intent exists and at least one activity resolves it with
            // MATCH_DEFAULT_ONLY.
            return intent != null && packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;

        }
        return false;
    }
}
