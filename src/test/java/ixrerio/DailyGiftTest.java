package ixrerio;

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
import data.store.TokenKeys;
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
 * Each daily gift pack is sold once a day: buying it grants its items from config/gift/ixreRio.txt
 * and marks it bought, and a bought pack is not sold again that day.
 */
public class DailyGiftTest {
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

    private static int amountOf(int itemId) {
        return ((Countable) ItemFactory.findItemById(itemId)).getAmount();
    }

    @Test
    public void aPackIsSoldOnceADayAndGrantsItsItems() {
        // A new day: no pack bought yet.
        TokenKeys.getGiftToken().clear();
        IxreRioManager gifts = IxreRioManager.getInstance();
        assertTrue(gifts.isBuyable(1));
        assertTrue(gifts.isBuyable(2));

        ItemStack first = gifts.getItems(1).get(0);
        int had = amountOf(first.getId());
        // The store reports the 2.99 pack paid.
        assertTrue(gifts.tryDeliver(ShopProduct.ixreRio299));
        assertEquals(had + first.getCount(), amountOf(first.getId()));
        assertFalse(gifts.isBuyable(1));
        assertTrue(gifts.isBuyable(2));

        // A bought pack goes no further than a banner.
        boolean[] granted = {false};
        gifts.purchase(ShopProduct.ixreRio299, 1, () -> granted[0] = true);
        assertFalse(granted[0]);
        assertEquals(had + first.getCount(), amountOf(first.getId()));
    }
}
