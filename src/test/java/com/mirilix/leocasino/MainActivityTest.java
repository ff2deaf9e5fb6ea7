package com.mirilix.leocasino;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchLoadsTheStartUrl() {
        assertEquals("https://www.casino.example", App.loadedUrl(App.launch()));
    }
}
