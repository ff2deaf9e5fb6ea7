/*
 * Contract for registering an AppsFlyer conversion listener for a context; AppsFlyerWrapper
 * implements it.
 */
package com.mirilix.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;

public interface IAppsFlyerDeeplink {
    void init(Context context, AppsFlyerConversionListener conversionListener);
}
