package com.mirilix.leocasino;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android starts it (Robolectric, with the project's own manifest, resources and
 * config.xml) and prints what it shows. No test: run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = App.launch();
        System.out.println(App.webView(activity) != null
            ? "Cordova WebView loaded " + App.loadedUrl(activity)
            : "Offline screen: Please connect to any network");
    }
}
