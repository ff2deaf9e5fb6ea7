/*
 * Registers the given conversion listener with the shared AppsFlyerLib instance for the given
 * context, implementing IAppsFlyerDeeplink.
 */
package com.mirilix.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

public class AppsFlyerWrapper implements IAppsFlyerDeeplink {

    @Override
    public void init(Context context, final AppsFlyerConversionListener listener) {
        AppsFlyerLib.getInstance().registerConversionListener(context, listener);
    }
}
