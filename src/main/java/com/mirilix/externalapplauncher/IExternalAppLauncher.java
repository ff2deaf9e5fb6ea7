/*
 * Callbacks through which the launcher model reports each open request's outcome.
 */
package com.mirilix.externalapplauncher;

import android.content.Intent;

interface IExternalAppLauncher {

    void onInvalidPackageName();

    void onAppNotFound();

    void onAppVerified(Intent launchIntent);

}
