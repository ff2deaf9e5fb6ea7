/*
 * Adapts a ConversionDataListener to the AppsFlyer listener interface by forwarding install
 * conversion results and ignoring app-open attribution callbacks.
 */
package com.appsflyer;

import java.util.Map;

public final class AppsFlyerLib$4 implements AppsFlyerConversionListener {
    public AppsFlyerLib appsFlyerLib;
    /**
     * Must be assigned before any install callback arrives, since both forwarders call it
     * directly.
     */
    public ConversionDataListener listener;

    @Override
    public final void onAttributionFailure(String errorMessage) {
    }

    @Override
    public final void onAppOpenAttribution(Map<String, String> map) {
    }

    @Override
    public final void onInstallConversionDataLoaded(Map<String, String> map) {
        this.listener.onConversionDataLoaded(map);
    }

    @Override
    public final void onInstallConversionFailure(String errorMessage) {
        this.listener.onConversionFailure(errorMessage);
    }
}
