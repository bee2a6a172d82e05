package com.synora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.synora.android.testing.AppHost;
import com.synora.android.v2.login.view.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: launches the app from the launcher with the backend replacement, lets its own routing
 * run, prints the screen reached and draws it to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startBackend() {
        AppHost.backend();
    }

    @Test
    public void launcherReachesLoginWhenLoggedOut() throws Exception {
        Activity screen = AppHost.launch();
        List<String> texts = AppHost.visibleTexts(screen);
        File png = AppHost.screenshot(screen, "start");
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Visible texts: " + texts);
        System.out.println("Screenshot: " + png.getAbsolutePath());

        assertEquals(LoginActivity.class, screen.getClass());
        assertFalse(texts.isEmpty());
    }
}
