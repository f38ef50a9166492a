package app.melromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;

import app.item.Countable;
import app.item.ItemFactory;
import app.screen.GameApp;
import app.model.ChallengeResult;
import game2.ItemStack;
import game2.ShopProduct;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import data.store.ResourceCache;
import engine.PlatformApi;
import game2.ConfigCache;
import game3.DebugMenu;
import platform.AdProvider;

/**
 * The magic gift is a chain of boxes opened in order (config/activities/melroMex.txt): a free box
 * opens at once, a priced box once paid, and each opened box makes the next one current.
 */
public class MagicGiftChainTest {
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

    private static int amountOf(ItemStack item) {
        return ((Countable) ItemFactory.findItemById(item.getId())).getAmount();
    }

    @Test
    public void boxesOpenInOrderFreeOrPaid() {
        MelroMexActivity.key.clear();
        MelroMexManager gifts = MelroMexManager.getInstance();
        ChallengeResult free = gifts.upcomingBoxes().get(0);
        ChallengeResult paid = gifts.upcomingBoxes().get(1);
        assertTrue(free.isTopRank());
        assertFalse(paid.isTopRank());
        assertTrue(gifts.isCurrent(free));

        // The second box does not open before the first.
        boolean[] closed = {false};
        ItemStack freeItem = free.getRewards().get(0);
        int had = amountOf(freeItem);
        gifts.openBox(paid, () -> closed[0] = true);
        assertTrue(gifts.isCurrent(free));

        gifts.openBox(free, () -> closed[0] = true);
        assertEquals(had + freeItem.getCount(), amountOf(freeItem));
        assertTrue(gifts.isLocked(free));
        assertTrue(gifts.isCurrent(paid));

        // The store reports the priced box paid: its items come, and the chain moves on.
        ItemStack paidItem = paid.getRewards().get(paid.getRewards().size() - 1);
        had = amountOf(paidItem);
        assertTrue(gifts.tryDeliver(ShopProduct.melroMex399));
        assertEquals(had + paidItem.getCount(), amountOf(paidItem));
        assertTrue(gifts.isLocked(paid));
    }
}
