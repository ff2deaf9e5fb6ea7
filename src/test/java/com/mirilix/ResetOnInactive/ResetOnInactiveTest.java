/*
 * Checks that resuming MainActivity after a long enough pause reloads the start url, while a
 * shorter pause keeps the deep-linked page. A deep link first loads a game page, then two
 * pause-resume rounds fall on either side of the 300 s mark.
 */
package com.mirilix.ResetOnInactive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.net.Uri;

import com.mirilix.leocasino.App;
import com.mirilix.leocasino.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// Instrumented, the plugin's System.currentTimeMillis follows Robolectric's clock.
@Config(instrumentedPackages = "com.mirilix.ResetOnInactive")
public class ResetOnInactiveTest {

    @Test
    public void resumeAfterTheLimitReloadsTheStartUrl() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("casinoapp://www.casino.example/game")));

        controller.pause();
        // 299 s is one second short of 300 s, so the deep-linked game page is still what was last
        // loaded.
        idleMainLooper(299, TimeUnit.SECONDS);
        controller.resume();
        assertEquals("https://www.casino.example/game", App.loadedUrl(controller.get()));

        controller.pause();
        // A 300 s pause is enough: on resume the start url, without the game path, is loaded
        // again.
        idleMainLooper(300, TimeUnit.SECONDS);
        controller.resume();
        assertEquals("https://www.casino.example", App.loadedUrl(controller.get()));
    }
}
