/*
 * Starts and stops the game inside a libGDX headless application for tests. start sets up the
 * plain stores, the ad provider and a silent tracker, then creates the application and replaces
 * Gdx.gl with an inert proxy. It runs the caller's hook, and only then builds Game and the screen,
 * whose stage draws with an inert batch. Last, it opens an empty layer on the view stack. stop
 * resets the server clock and closes the application, so it must follow a start or launch that set
 * app.
 */
package testing;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import analytics.Analytics;
import analytics.AnalyticsTracker;
import app.screen.GameApp;
import app.time.ServerTime;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import com.bellelio.marble.blast.friends.desktop.DesktopLauncher;
import engine.PlatformApi;
import game2.ConfigCache;
import game3.DebugMenu;
import main.Game;
import platform.AdProvider;

/**
 * Test scaffolding: the game's stage under libGDX's headless backend, with a GL and a batch that
 * do nothing, one empty layer for popups to open on, and the given platform published as the
 * launchers publish theirs.
 */
public final class HeadlessGame {
    /**
     * The application made by the last start or launch; stop closes it, so a stop with no start
     * before it fails on null.
     */
    private static TestApplication app;

    /**
     * The headless application, except that exit() (the integrity checks ask for it, since this
     * is not the signed build) logs the request instead of closing, as the try launcher does.
     */
    private static class TestApplication extends HeadlessApplication {
        TestApplication(ApplicationListener listener) {
            super(listener);
        }

        /**
         * Set on the first exit request, so the log line is written once however often exit is
         * called.
         */
        private boolean logged;

        @Override
        public void exit() {
            if (!logged) log("HeadlessGame", "exit requested; the test goes on");
            logged = true;
        }

        /**
         * The real shutdown, reached only through stop, because exit itself is overridden.
         */
        void close() {
            super.exit();
        }
    }

    private HeadlessGame() {
    }

    /** The game's screen, with the stage made on the headless backend instead of a GL one. */
    private static class HeadlessScreen extends GameApp {
        @Override
        protected void createRenderer() {
            // The inert batch lets the stage draw without GL. Updating to 1280 by 720 with a
            // centred camera gives the stage a fixed size that does not depend on the backend's
            // screen.
            renderer = new Stage(new ScreenViewport(), inert(Batch.class));
            renderer.getViewport().update(1280, 720, true);
            renderer.addActor(ViewStack.getRoot());
        }
    }

    /**
     * A GL, batch, platform or tracker that does nothing: every call returns 0, false or null,
     * except that shaders are created and report that they compiled and linked.
     */
    @SuppressWarnings("unchecked")
    public static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Shader and program status queries, which take a status name and an IntBuffer, get 1
            // written in the buffer's first slot, so code that checks compiling and linking sees
            // success.
            if (a != null && a.length == 3 && a[2] instanceof IntBuffer
                    && (a[1].equals(GL20.GL_COMPILE_STATUS) || a[1].equals(GL20.GL_LINK_STATUS))) {
                ((IntBuffer) a[2]).put(0, 1);
            }
            // glCreateShader and glCreateProgram return handle 1, so their result is not taken as
            // the failed zero handle.
            if (m.getName().startsWith("glCreate")) return 1;
            Class<?> r = m.getReturnType();
            // Other calls get false or zero for these primitive return types and null otherwise,
            // which also covers void methods.
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            return null;
        });
    }

    /** Whether a label with the text is among the group's descendants. */
    public static boolean shows(Group group, String text) {
        // Searches nested groups depth first and stops at the first label whose full text equals
        // the given text.
        for (Actor child : group.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)
                    || child instanceof Group && shows((Group) child, text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the game with a platform that does nothing. */
    public static void start() {
        start(inert(PlatformApi.class));
    }

    public static void start(PlatformApi platform) {
        start(platform, () -> {
        });
    }

    /**
     * Starts the game on the given platform; beforeGame runs once the application is up and
     * before the game is made (e.g. to clear a saved store).
     */
    public static void start(PlatformApi platform, Runnable beforeGame) {
        plainStores();
        AdProvider.instance = new AdProvider(platform, "test");
        // The events go nowhere, as with an analytics service that is not set up.
        Analytics.setTracker(inert(AnalyticsTracker.class));
        app = new TestApplication(new ApplicationAdapter() {});
        // Set after the application exists and before the hook and Game run, so all their GL calls
        // go to the proxy.
        Gdx.gl = Gdx.gl20 = inert(GL20.class);
        beforeGame.run();
        new Game();
        new HeadlessScreen();
        ViewStack.open(new ViewLayer() {
            @Override
            public void onOpen() {
            }

            @Override
            public void refresh() {
            }
        });
    }

    /** The stores take the plain debug-build path; the release store's key is blanked. */
    private static void plainStores() {
        DebugMenu.DebugLog.buildType = "TEST";
        // The cache is made only when absent, so entries from an earlier start in the same JVM are
        // kept.
        if (ConfigCache.cache == null) {
            ConfigCache.cache = new HashMap<>();
        }
    }

    /** The headless application alone, with the plain stores, for tests of the game's models. */
    public static HeadlessApplication plain() {
        plainStores();
        return new HeadlessApplication(new ApplicationAdapter() {});
    }

    /** The whole game, started as the desktop launcher starts it, on the headless backend. */
    public static void launch() {
        // Here the launcher's own platform is published and Game itself is the application's
        // listener, unlike start, which builds Game outside the application.
        DesktopLauncher.publishPlatform();
        Gdx.gl = Gdx.gl20 = inert(GL20.class);
        app = new TestApplication(new Game());
    }

    /** Waits until the runnables posted so far (e.g. an ad's result) have run on the app thread. */
    public static void runPosted() throws InterruptedException {
        // Posted runnables run in order, so once this one counts down, every earlier post has run.
        // Five seconds without it fails the test.
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(done::countDown);
        if (!done.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("the app thread did not run the posted work");
        }
    }

    /** Closes the game; later tests get the real time back. */
    public static void stop() {
        // The clock returns to system time and is resynced to now, undoing any clock a test set.
        ServerTime.setClock(System::currentTimeMillis);
        ServerTime.sync(new Date().toGMTString());
        ViewStack.destroy();
        app.close();
    }
}
