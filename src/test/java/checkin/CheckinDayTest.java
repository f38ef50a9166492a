package checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import analytics.Analytics;
import analytics.AnalyticsTracker;
import app.item.Currency;
import app.screen.GameApp;
import app.time.ServerTime;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import data.store.TokenKeys;
import game.core.LevelManager;
import game2.ConfigCache;
import main.Game;
import platform.AdProvider;
import platform.desktop.DesktopPlatform;
import game3.DebugMenu;

/**
 * The daily check-in pays today's reward once: after Claim only the video claim is offered, which
 * pays the same day again without counting a new day; after it nothing is offered until the
 * next day, which pays the next day's reward.
 */
public class CheckinDayTest {
    private static LoggedExitApplication app;

    /**
     * The integrity checks close the game when the build is not the signed original (textures
     * the page loads run them); here the request is logged and the test goes on behind them.
     */
    private static class LoggedExitApplication extends HeadlessApplication {
        LoggedExitApplication() {
            super(new ApplicationAdapter() {});
        }

        private boolean logged;

        @Override
        public void exit() {
            if (!logged) log("test", "exit requested (integrity check); the test goes on");
            logged = true;
        }

        void close() {
            super.exit();
        }
    }
    private static long now;

    /**
     * A GL, batch or tracker that does nothing: every call returns 0, false or null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            return null;
        });
    }

    /** Waits until the runnables posted so far (the ad's result) have run on the app thread. */
    private static void runPosted() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @BeforeClass
    public static void startHeadless() {
        // Stores take the plain debug-build path; the release store's key is blanked.
        DebugMenu.DebugLog.buildType = "TEST";
        if (ConfigCache.cache == null) {
            ConfigCache.cache = new HashMap<>();
        }
        // The desktop platform's ads, as the desktop launcher publishes them; events go nowhere.
        AdProvider.instance = new AdProvider(new DesktopPlatform(), "test");
        Analytics.setTracker(inert(AnalyticsTracker.class));
        app = new LoggedExitApplication();
        // The headless backend has no GL; the reward popup's textures only need calls that do nothing.
        Gdx.gl = Gdx.gl20 = inert(GL20.class);
        // Start from an empty save (the headless store outlives a run).
        TokenKeys.getRuntimeToken().clear();
        new Game();
        // The game's screen, its stage made with a batch that does nothing.
        new GameApp() {
            @Override
            protected void createRenderer() {
                renderer = new Stage(new ScreenViewport(), inert(Batch.class));
                renderer.getViewport().update(1280, 720, true);
                renderer.addActor(ViewStack.getRoot());
            }
        };
        ViewStack.remove(new ViewLayer() {
            @Override
            public void onOpen() {
            }

            @Override
            public void refresh() {
            }
        });
    }

    @AfterClass
    public static void stopHeadless() {
        // Later tests get the real time back.
        ServerTime.setClock(System::currentTimeMillis);
        ServerTime.sync(new Date().toGMTString());
        ViewStack.destroy();
        app.close();
    }

    @Test
    public void todaysRewardOnceAndTheNextDayTheNext() throws InterruptedException {
        // Ten in the morning, local time: the server clock runs from the sync on.
        Calendar morning = Calendar.getInstance();
        morning.set(2026, Calendar.MARCH, 2, 10, 0, 0);
        ServerTime.setClock(() -> now);
        now = 1000;
        ServerTime.sync(morning.getTime().toGMTString());

        // The check-in opens once the levels before its unlock level are played.
        for (int id = 1; id < CheckinManager.moduleId; id++) {
            LevelManager.finishLevel(LevelManager.getLevel(id));
        }
        CheckinManager manager = CheckinManager.getInstance();
        assertFalse(manager.isBlocked());
        int coins = Currency.COIN.getAmount();
        assertFalse(manager.isClaimedToday());
        assertEquals(1, manager.currentWeekDay());

        // The page offers Claim and Claim x2 (video). Claim pays day 1, 100 coins, and moves the
        // week on to day 2.
        DailyBonusPage page = (DailyBonusPage) manager.create();
        assertTrue(page.claimButton.isVisible());
        assertTrue(page.claimX2Button.isVisible());
        page.claimButton.click();
        assertEquals(coins + 100, Currency.COIN.getAmount());
        assertTrue(manager.isClaimedToday());
        assertEquals(2, manager.currentWeekDay());
        // As when the reward popup closes: only the video claim is left.
        page.refresh();
        assertFalse(page.claimButton.isVisible());
        assertTrue(page.claimX2Button.isVisible());

        // The same day's video claim pays day 1 again, not doubled, and counts no new day.
        now += 3 * 3600_000L;
        page.claimX2Button.click();
        runPosted();
        assertEquals(coins + 200, Currency.COIN.getAmount());
        assertEquals(2, manager.currentWeekDay());
        // No third claim: no button, and the page is no longer offered today.
        page.refresh();
        assertFalse(page.claimButton.isVisible());
        assertFalse(page.claimX2Button.isVisible());
        assertTrue(manager.hasPendingToday());
        assertNull(manager.create());

        // Next morning: unclaimed again, and day 2 pays 150.
        now += 21 * 3600_000L;
        manager.refresh();
        assertFalse(manager.isClaimedToday());
        assertFalse(manager.hasPendingToday());
        manager.claim(false, () -> {});
        assertEquals(coins + 350, Currency.COIN.getAmount());
        assertEquals(3, manager.currentWeekDay());
    }
}
