/*
 * Starts GameActivity under Robolectric and checks what its create step sets up: the game listener
 * handed to libGDX, the ad provider's video callbacks, a billing bridge with no store, and the
 * version code, which the desktop launcher must report too. The NoSurface shadow replaces libGDX's
 * initialize so that create runs without a GL surface. runFrames plays the part of the render loop
 * by running the runnables the activity queued. The static listener and AppConfig.versionCode are
 * shared by all tests, and adsWork resets the failing-ad flag after each test.
 */
package com.bellelio.marble.blast.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import billing.PurchaseListener;

import com.applovin.standin.AdStandIn;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.bellelio.marble.blast.friends.desktop.DesktopLauncher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import platform.AdProvider;
import platform.AppConfig;
import platform.PlatformBridge;

/**
 * Robolectric has no GL surface for libGDX's Android backend, so initialize() only records the
 * listener it is handed; the activity's own code and the platform layer run for real.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameActivityTest.NoSurface.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GameActivityTest {
    @Implements(value = AndroidApplication.class, isInAndroidSdk = false)
    public static class NoSurface extends ShadowActivity {
        /**
         * Static so a test can read it after buildActivity returns; each new activity overwrites
         * it.
         */
        static ApplicationListener listener;

        @Implementation
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
            // Skips the real backend setup and only keeps the listener, so no GL context is
            // needed.
            NoSurface.listener = listener;
        }
    }

    @After
    public void adsWork() {
        // Runs after every test, so a test that made ad videos fail cannot leave later tests with
        // failing videos.
        AdStandIn.setFailing(false);
    }

    /**
     * Idles the main looper so posted Android work runs, then runs the runnables the activity has
     * queued and clears them, so a second call does not run them again. Returns the list it was
     * given, so a caller can compare results in one expression.
     */
    private static List<Boolean> runFrames(GameActivity activity, List<Boolean> results) {
        ShadowLooper.idleMainLooper();
        for (Runnable runnable : activity.getRunnables()) {
            runnable.run();
        }
        activity.getRunnables().clear();
        return results;
    }

    @Test
    public void startBuildsTheBridgePublishesThePlatformAndHandsOnTheGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        // With initialize shadowed, Gdx.app and Gdx.graphics are never set by the backend, so the
        // test sets them for the platform code that uses them.
        Gdx.app = activity;
        Gdx.graphics = new MockGraphics();
        assertTrue(NoSurface.listener instanceof Game);

        List<Boolean> results = new ArrayList<>();
        AdProvider.instance.showVideo("test", results::add);
        // The first video succeeds and, after setFailing(true), the second reports false; both
        // results are checked after runFrames, in call order.
        AdStandIn.setFailing(true);
        AdProvider.instance.showVideo("test", results::add);
        assertEquals(List.of(true, false), runFrames(activity, results));
    }

    @Test
    public void aPurchaseWithoutAStoreAnswersUnpaid() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        Gdx.app = activity;
        Gdx.graphics = new MockGraphics();
        // A fresh bridge on the activity, with no store connected in the test; the outcome is
        // checked right after purchase returns, so the failure is reported during the call.
        PlatformBridge bridge = new PlatformBridge(activity);
        List<String> outcome = new ArrayList<>();
        bridge.billing.purchase("coin_499", new PurchaseListener() {
            @Override
            public void onSuccess(String orderId, String sku) {
                outcome.add("paid " + sku);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                outcome.add("unpaid");
            }
        }, "test");
        assertEquals(List.of("unpaid"), outcome);
        assertFalse(bridge.billing.isReady());
        assertSame(activity, bridge.activity);
    }

    @Test
    public void bothStartsReportTheManifestsVersionCode() throws IOException {
        // Reads the version code straight from the manifest with a regex, on a path relative to
        // the directory the tests run in; find() fails the test if the attribute is missing.
        Matcher manifest = Pattern.compile("android:versionCode=\"(\\d+)\"")
                .matcher(Files.readString(Path.of("src/main/AndroidManifest.xml")));
        assertTrue(manifest.find());
        int versionCode = Integer.parseInt(manifest.group(1));
        // The installed package has the manifest's version code.
        Application app = RuntimeEnvironment.getApplication();
        // Writes the manifest's code into the installed package info before the activity is
        // created, so the value create copies into AppConfig.versionCode is known.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals(versionCode, AppConfig.versionCode);

        // Zeroed so the next assertion shows that publishPlatform sets the value itself rather
        // than keeping the one the activity left.
        AppConfig.versionCode = 0;
        DesktopLauncher.publishPlatform();
        assertEquals(versionCode, AppConfig.versionCode);
    }
}
