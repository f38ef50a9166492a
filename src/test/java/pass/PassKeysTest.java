package pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;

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

import app.item.Currency;
import app.pass.PassNodeBean;
import app.screen.GameApp;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import game2.ConfigCache;
import game3.DebugMenu;
import main.Game;

/**
 * Pass keys come from new level wins; a node's reward can be claimed once the keys reach its
 * stage, and only once; a paid node also needs the pass bought.
 */
public class PassKeysTest {
    private static HeadlessApplication app;

    /**
     * A GL or batch that does nothing: every call returns 0, false or null.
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

    @BeforeClass
    public static void startHeadless() {
        // Stores take the plain debug-build path; the release store's key is blanked.
        DebugMenu.DebugLog.buildType = "TEST";
        if (ConfigCache.cache == null) {
            ConfigCache.cache = new HashMap<>();
        }
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no GL; textures only need calls that do nothing.
        Gdx.gl = Gdx.gl20 = inert(GL20.class);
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
        ViewStack.destroy();
        app.exit();
    }

    @Test
    public void aNodesRewardIsGrantedOnceItsKeysAreReached() {
        PassManager pass = PassManager.getInstance();
        // A new run of the pass (the headless store outlives a run).
        pass.reset();
        // pass.txt: stage 1 costs 2 keys; its free node pays 150 coins, its paid node a booster.
        PassNodeBean free1 = pass.getFreeRewards().get(1);
        PassNodeBean paid1 = pass.getPaidRewards().get(1);
        PassNodeBean free2 = pass.getFreeRewards().get(2);
        assertEquals(2, pass.getKeyCost(1));
        int coins = Currency.COIN.getAmount();
        int[] claimed = {0};

        pass.recordWin(true);
        // A level won before earns no key.
        pass.recordWin(false);
        assertEquals(1, pass.getKeyCount());
        assertEquals(0, pass.getStage(false));
        assertFalse(pass.canClaim(free1));
        pass.claim(free1, () -> claimed[0]++);
        assertEquals(coins, Currency.COIN.getAmount());
        assertEquals(0, claimed[0]);

        pass.recordWin(true);
        assertEquals(1, pass.getStage(false));
        assertTrue(pass.hasNotice());
        assertTrue(pass.canClaim(free1));
        pass.claim(free1, () -> claimed[0]++);
        assertEquals(coins + 150, Currency.COIN.getAmount());
        assertEquals(1, claimed[0]);
        assertTrue(pass.isClaimed(free1.getId()));

        // Only once; the paid node waits for the pass; stage 2 needs 2 more keys.
        pass.claim(free1, () -> claimed[0]++);
        assertEquals(coins + 150, Currency.COIN.getAmount());
        assertEquals(1, claimed[0]);
        assertFalse(pass.isPurchased());
        assertFalse(pass.canClaim(paid1));
        assertFalse(pass.canClaim(free2));
    }
}
