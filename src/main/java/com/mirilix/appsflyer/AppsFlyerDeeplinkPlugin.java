/*
 * Turns AppsFlyer attribution callbacks into one https URL for a listener. setListener registers a
 * conversion listener through the wrapper for the Cordova activity. Conversion data is only
 * logged, and app-open attribution yields a URL from the af_deeplink fields, af_dp or link, tried
 * in that order. Each URL goes through cleanUrl, which maps the listed custom schemes to https,
 * replaces other schemes with the start URL and moves foreign hosts under the fixed start host.
 */
package com.mirilix.appsflyer;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.mirilix.util.Config;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaInterface;

public class AppsFlyerDeeplinkPlugin {


    private AppsFlyerWrapper appsFlyerWrapper;
    /**
     * Held weakly; both uses check for null before touching Cordova.
     */
    private WeakReference<CordovaInterface> mWeakCordovaReference;
    private final List<String> availableSchemes =
        Arrays.asList("app://", "intent://", "casinoapp://");

    public AppsFlyerDeeplinkPlugin(AppsFlyerWrapper appsFlyerWrapper, CordovaInterface cordova) {
        this.appsFlyerWrapper = appsFlyerWrapper;
        mWeakCordovaReference = new WeakReference<>(cordova);
    }

    public void setListener(IAppsFlyerDeeplinkListener listener) {
        CordovaInterface cordova = mWeakCordovaReference.get();
        // Without Cordova or a wrapper nothing is registered, and the listener is never called.
        if (cordova != null && appsFlyerWrapper != null)
            appsFlyerWrapper.init(cordova.getActivity(), new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(final Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        Log.d("AppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.d("AppsFlyer", "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    // Only a value that parses as true counts, so a false flag falls through to
                    // af_dp and link; with none of the three keys the listener is not called.
                    if (attributionData.containsKey("af_deeplink")
                        && Boolean.parseBoolean(attributionData.get("af_deeplink"))) {
                        String host = null, path = null;
                        if (attributionData.containsKey("host")) host = attributionData.get("host");
                        if (attributionData.containsKey("path")) path = attributionData.get("path");
                        String url = null;
                        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
                            url = "https://" + host + path;
                        } else {
                            url = attributionData.get("af_android_url");
                        }
                        listener.onDeeplinkReady(cleanUrl(url));
                    } else if (attributionData.containsKey("af_dp")) {
                        listener.onDeeplinkReady(cleanUrl(attributionData.get("af_dp")));
                    } else if (attributionData.containsKey("link")) {
                        listener.onDeeplinkReady(cleanAFDPUrl(attributionData.get("link")));
                    }
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    listener.onDeeplinkFailed(errorMessage);
                }
            });
    }

    public interface IAppsFlyerDeeplinkListener {

        void onDeeplinkReady(final String url);

        void onDeeplinkFailed(final String errorMessage);
    }

    /**
     * A link that shows "af_dp=" is read as it is, so the parameter's value is decoded once and
     * keeps its own query. Any other link is decoded whole first, so an encoded af_dp parameter
     * can be found, and is cleaned decoded when it has none. If the parameter can't be read, the
     * result is null and falls back to the start URL.
     */
    public String cleanAFDPUrl(String afdp) {
        String returnedUrl = afdp != null && afdp.contains("af_dp=") ? afdp : Uri.decode(afdp);
        if (!TextUtils.isEmpty(returnedUrl) && returnedUrl.contains("af_dp="))
            returnedUrl = Uri.parse(returnedUrl).getQueryParameter("af_dp");
        return cleanUrl(returnedUrl);
    }

    public String cleanUrl(String url) {
        // This fallback is returned as is, without the scheme and host checks below.
        if (TextUtils.isEmpty(url)) {
            CordovaInterface cordova = mWeakCordovaReference.get();
            if (cordova == null) return "https://www.casino.example";
            return Config.getStartURL(cordova);
        }
        for (String scheme : availableSchemes) {
            if (url.startsWith(scheme)) {
                url = url.replace(scheme, "https://");
                break;
            }
        }
        // Any other scheme is not followed: the start URL is loaded instead.
        if (!url.startsWith("https://")) return cleanUrl(null);
        if (url.startsWith("https://") && !isStartHostUrl(url))
            url = "https://www.casino.example/" + url.substring(8);
        return url;
    }

    /**
     * After the prefix only the end of the string, '/', '?' or '#' may follow, so a host that
     * merely starts with the same text counts as foreign.
     */
    private boolean isStartHostUrl(String url) {
        String prefix = "https://www.casino.example";
        if (!url.startsWith(prefix)) return false;
        if (url.length() == prefix.length()) return true;
        char next = url.charAt(prefix.length());
        return next == '/' || next == '?' || next == '#';
    }
}
