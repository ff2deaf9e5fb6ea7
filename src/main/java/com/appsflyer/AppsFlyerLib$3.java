/*
 * Callback that receives a deep-link attribution outcome, merges any returned values into the
 * attribution map captured at construction, saves that map as JSON under "deeplinkAttribution"
 * while the context is still reachable, then passes the result to the shared static
 * conversionListener. The map is changed in place, so later readers of the same map see merged
 * values.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public final class AppsFlyerLib$3 implements q.e {
    public AppsFlyerLib appsFlyerLib;
    public Map attributionData;
    public WeakReference contextRef;

    public AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map attributionData, WeakReference contextRef) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = attributionData;
        this.contextRef = contextRef;
    }

    /**
     * Does nothing once the context has been collected, so the JSON snapshot is only written while
     * the weakly held context exists.
     */
    private void storeDeeplinkAttribution(Map<String, String> map) {
        if (this.contextRef.get() != null) {
            AppsFlyerLib.storeValue((Context) this.contextRef.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }

    @Override
    public final void onAttributionFailure(String errorMessage) {
        // Here the map is saved only when a listener is registered; with no listener, a failure
        // leaves storage untouched.
        if (AppsFlyerLib.conversionListener != null) {
            storeDeeplinkAttribution(this.attributionData);
            AppsFlyerLib.conversionListener.onAttributionFailure(errorMessage);
        }
    }

    @Override
    public final void onAppOpenAttribution(Map<String, String> map) {
        // Incoming entries overwrite existing ones with the same key, e.g. a stored "af_status" is
        // replaced by the new value.
        for (String key : map.keySet()) {
            this.attributionData.put(key, map.get(key));
        }
        storeDeeplinkAttribution(this.attributionData);
        AppsFlyerConversionListener listener = AppsFlyerLib.conversionListener;
        if (listener != null) {
            // Listener exceptions are logged rather than thrown, so a faulty app callback does not
            // break the caller.
            try {
                listener.onAppOpenAttribution(this.attributionData);
            } catch (Throwable th) {
                AFLogger.afErrorLog(th.getLocalizedMessage(), th);
            }
        }
    }
}
