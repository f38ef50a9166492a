package app.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.pets.data.DebrisData;
import com.badlogic.gdx.pets.data.PetData;

import app.item.ShopItem;
import app.screen.GameApp;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import data.store.ResourceCache;
import engine.PlatformApi;
import game2.ConfigCache;
import game3.DebugMenu;
import platform.AdProvider;

/**
 * A pet box gives shards of locked pets by its kind: a common box 1 to 3 of each, once a day for
 * free; a coin box 3 to 6 of each for 150 coins. Complete shards unlock the pet.
 */
public class PetBoxOpeningTest {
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

    private static void checkShards(ArrayList<DebrisData> debris, int min, int max, int[] before) {
        assertTrue(debris.size() >= 1 && debris.size() <= 3);
        for (DebrisData shard : debris) {
            assertTrue(shard.getAmount() >= min && shard.getAmount() <= max);
            assertEquals(before[shard.getPetId()] + shard.getAmount(), PetManager.getInstance().getDebris(shard.getPetId()));
        }
    }

    private static int[] shardsNow() {
        int[] shards = new int[64];
        for (PetData pet : PetManager.getInstance().getAllPets()) {
            shards[pet.getId()] = PetManager.getInstance().getDebris(pet.getId());
        }
        return shards;
    }

    @Test
    public void boxesGiveShardsByTheirKindAndCompleteShardsUnlock() {
        ResourceCache.get("PetSystem").clear();
        ResourceCache.get("PetBox").clear();
        PetManager pets = PetManager.getInstance();
        PetBoxManager boxes = PetBoxManager.getInstance();
        // Boxes open from the pet list.
        new PetListDialog().open();

        // Today's free common box opens once.
        assertTrue(boxes.hasFreeBox());
        int[] before = shardsNow();
        BoxOpenDialog common = (BoxOpenDialog) boxes.claim(false, System.currentTimeMillis());
        checkShards(common.debris, 1, 3, before);
        assertFalse(boxes.hasFreeBox());
        assertNull(boxes.claim(false, System.currentTimeMillis()));

        // The coin box costs 150 coins, and nothing is taken when they are short.
        ShopItem.COIN.setCount(149).flush();
        assertNull(boxes.getNextPopup());
        assertEquals(149, ShopItem.COIN.getCount());
        ShopItem.COIN.setCount(200).flush();
        before = shardsNow();
        BoxOpenDialog coin = (BoxOpenDialog) boxes.getNextPopup();
        assertEquals(50, ShopItem.COIN.getCount());
        checkShards(coin.debris, 3, 6, before);

        // With one pet left locked and one shard short, the next box completes and unlocks it.
        PetData last = null;
        for (PetData pet : pets.getAllPets()) {
            if (pet.getUnlockDebris() > 0 && last == null) {
                last = pet;
            } else {
                pets.setUnlocked(pet.getId(), true);
            }
        }
        pets.addDebris(last.getId(), last.getUnlockDebris() - 1 - pets.getDebris(last.getId()));
        assertFalse(pets.isUnlocked(last.getId()));
        BoxOpenDialog ad = (BoxOpenDialog) boxes.claim(true, System.currentTimeMillis());
        assertEquals(1, ad.debris.size());
        assertTrue(ad.debris.get(0).isCanShowAnimation());
        assertTrue(pets.isUnlocked(last.getId()));
        assertTrue(pets.getPending().contains(last.getId()));
    }
}
