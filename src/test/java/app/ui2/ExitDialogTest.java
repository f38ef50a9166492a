/*
 * Turns house ads on and points the ad server at a port where nothing listens, then runs the
 * startup. The test waits up to 5 s (100 × 50 ms) for AdLoader.fullAdList to be filled from the
 * bundled list. It then checks that the exit dialog has an ad image and that Back takes the dialog
 * off its parent.
 */
package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ads2.AdLoader;
import core.Config;
import factory.StartupService;
import platform.AppConfig;
import testing.HeadlessGame;

/**
 * With the house ads on (as the launchers set them), the start loads the bundled ad list and image,
 * the exit dialog shows that image, and Back closes the dialog.
 */
public class ExitDialogTest {
    @BeforeClass
    public static void startHeadless() throws IOException {
        Config.adsEnabled = true;
        // The start also asks the house-ad server: here nothing listens, the bundled list stays.
        try (ServerSocket free = new ServerSocket(0)) {
            AppConfig.adServerUrl = "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void exitDialogShowsTheHouseAdAndBackClosesIt() throws InterruptedException {
        StartupService.getInstance().start();
        // The list is filled off the test thread, so it is polled; after 100 tries the test goes
        // on and the assertion below reports the failure.
        for (int i = 0; i < 100 && AdLoader.fullAdList == null; i++) {
            Thread.sleep(50);
        }

        ExitDialog dialog = new ExitDialog();
        dialog.open();
        assertNotNull(dialog.adImage);

        dialog.onBackPressed();
        assertFalse(dialog.hasParent());
    }
}
