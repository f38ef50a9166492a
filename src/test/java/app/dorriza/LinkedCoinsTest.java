package app.dorriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;

import app.item.Currency;
import app.screen.GameApp;
import game.core.LevelManager;
import data.store.TokenKeys;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import data.store.ResourceCache;
import engine.PlatformApi;
import game2.ConfigCache;
import game3.DebugMenu;
import platform.AdProvider;

/**
 * Linked free coins: five steps of coins claimed one after another; after the last there is no
 * step left until the chain starts over three days on.
 */
public class LinkedCoinsTest {
    private static HeadlessApplication app;

    @SuppressWarnings("unchecked")
    private static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Shaders are created, and report that they compiled and linked.
            if (a != null && a.length == 3 && a[2] instanceof IntBuffer
                    && (a[1].equals(GL20.GL_COMPILE_STATUS) || a[1].equals(GL20.GL_LINK_STATUS))) {
                ((IntBuffer) a[2]).put(0, 1);
            }
            if (m.getName().startsWith("glCreate")) return 1;
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            return null;
        });
    }

    @BeforeClass
    public static void startHeadless() {
        DebugMenu.DebugLog.buildType = "TEST";
        if (ConfigCache.cache == null) {
            ConfigCache.cache = new HashMap<>();
        }
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // No GL in the headless backend; textures only need calls that do nothing.
        Gdx.gl = Gdx.gl20 = inert(GL20.class);
        AdProvider.instance = new AdProvider(inert(PlatformApi.class), "test");
        // The game and its screen, with a batch that draws nothing.
        new main.Game();
        new GameApp() {
            @Override
            protected void createRenderer() {
                camera = inert(Batch.class);
                super.createRenderer();
            }
        };
        // Popups open on the top layer of the view stack.
        ViewStack.push(new ViewLayer() {
            @Override
            public void onOpen() {
            }

            @Override
            public void refresh() {
            }
        });
        ViewStack.getRoot().act(0.3f);
    }

    @AfterClass
    public static void stopHeadless() {
        app.exit();
    }

    @Test
    public void stepsPayTheirCoinsInTurnUntilTheChainIsDone() {
        TokenKeys.getRecordToken().clear();
        DorriZaManager coins = DorriZaManager.getInstance();
        LevelManager.getLevel(DorriZaManager.panelId).setHasTimer(false);
        assertFalse(coins.isLocked());
        // The chain starts over at the start of the third day from now.
        assertTrue(coins.getRemainingTime() > TimeUnit.DAYS.toMillis(2));
        assertTrue(coins.getRemainingTime() <= TimeUnit.DAYS.toMillis(3));

        int[] claims = {0};
        int step = 0;
        for (DorriZaManager.CoinStep expected : coins.getSteps()) {
            DorriZaManager.CoinStep current = coins.currentStep();
            assertEquals(++step, current.step);
            int had = Currency.COIN.getAmount();
            coins.claimStep(current, () -> claims[0]++);
            assertEquals(had + expected.coins, Currency.COIN.getAmount());
        }
        assertEquals(5, claims[0]);
        // The chain is done: no step, no window, and no reset before the three days are over.
        assertNull(coins.currentStep());
        assertNull(coins.create());
        assertFalse(coins.tryClaim());
    }
}
