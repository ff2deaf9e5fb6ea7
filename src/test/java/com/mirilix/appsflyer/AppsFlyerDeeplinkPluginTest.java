/*
 * Exercises AppsFlyerDeeplinkPlugin with App.PlayedAppsFlyer, which keeps the conversion listener
 * the plugin hands over, so tests fire attribution callbacks directly and collect each url passed
 * to onDeeplinkReady. The expected values show how urls become https under the start host and
 * which attribution field wins.
 */
package com.mirilix.appsflyer;

import static org.junit.Assert.assertEquals;

import com.mirilix.leocasino.App;

import org.apache.cordova.CordovaInterfaceImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerDeeplinkPluginTest {

    private final App.PlayedAppsFlyer appsFlyer = new App.PlayedAppsFlyer();
    private final List<String> loaded = new ArrayList<>();
    private AppsFlyerDeeplinkPlugin plugin;

    @Before
    public void listen() {
        // Built before each test, so the listener is in place before any callback fires.
        plugin = new AppsFlyerDeeplinkPlugin(appsFlyer, new CordovaInterfaceImpl(App.launch()));
        plugin.setListener(new AppsFlyerDeeplinkPlugin.IAppsFlyerDeeplinkListener() {
            @Override
            public void onDeeplinkReady(String url) {
                loaded.add(url);
            }

            @Override
            public void onDeeplinkFailed(String errorMessage) {
            }
        });
    }

    @Test
    public void cleanUrlMakesHttpsUrlsUnderTheStartHost() {
        // Expected results: an empty url gives the start url; app and intent schemes become https;
        // a query stays as is; a foreign host, or one that only begins with the start host,
        // becomes a path under the start host.
        assertEquals("https://www.casino.example", plugin.cleanUrl(""));
        assertEquals("https://www.casino.example/a", plugin.cleanUrl("app://www.casino.example/a"));
        assertEquals("https://www.casino.example/b", plugin.cleanUrl("intent://www.casino.example/b"));
        assertEquals("https://www.casino.example?c=1", plugin.cleanUrl("https://www.casino.example?c=1"));
        assertEquals("https://www.casino.example/other.example/x", plugin.cleanUrl("https://other.example/x"));
        assertEquals("https://www.casino.example/www.casino.example.other.example/",
            plugin.cleanUrl("https://www.casino.example.other.example/"));
    }

    @Test
    public void cleanAFDPUrlTakesTheDecodedAfDpParameter() {
        // The af_dp value is url-decoded and then cleaned; a url with no af_dp is cleaned as it
        // is; an empty af_dp gives the start url.
        assertEquals("https://www.casino.example/bonus",
            plugin.cleanAFDPUrl("https://go.example/?af_dp=casinoapp%3A%2F%2Fwww.casino.example%2Fbonus"));
        assertEquals("https://www.casino.example/c", plugin.cleanAFDPUrl("casinoapp://www.casino.example/c"));
        assertEquals("https://www.casino.example", plugin.cleanAFDPUrl("https://go.example/?af_dp="));
    }

    @Test
    public void attributionPicksDeeplinkThenAfDpThenLink() {
        // Five attributions, four urls: with af_deeplink true af_android_url wins over af_dp; with
        // false af_dp wins over link; link alone gives its decoded af_dp; host alone gives the
        // start url; the last one adds nothing.
        appsFlyer.listener.onAppOpenAttribution(Map.of("af_deeplink", "true", "host", "www.casino.example",
            "af_android_url", "casinoapp://www.casino.example/android", "af_dp", "app://www.casino.example/dp"));
        appsFlyer.listener.onAppOpenAttribution(Map.of("af_deeplink", "false",
            "af_dp", "app://www.casino.example/dp", "link", "https://go.example/?af_dp=app://x"));
        appsFlyer.listener.onAppOpenAttribution(Map.of("link", "https://go.example/?af_dp=app%3A%2F%2Fwww.casino.example%2Flink"));
        appsFlyer.listener.onAppOpenAttribution(Map.of("host", "www.casino.example"));
        appsFlyer.listener.onAppOpenAttribution(Map.of("af_dp", "http://other.example/x"));
        assertEquals(List.of("https://www.casino.example/android", "https://www.casino.example/dp",
            "https://www.casino.example/link", "https://www.casino.example"), loaded);
    }
}
