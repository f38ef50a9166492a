/*
 * Checks pet boxes from cleared pet and box storage, with the pet list open. The free common box
 * opens once a day and gives 1 to 3 shards of each pet drawn. A coin box costs 150 coins, takes
 * nothing when coins are short, and gives 3 to 6 shards of each. Then all pets but one are
 * unlocked and that one is set one shard short; coin boxes are opened until it unlocks. Each box
 * must credit all its shards as spars, and the pet must end up pending.
 */
package app.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.pets.data.DebrisData;
import com.badlogic.gdx.pets.data.PetData;

import app.item.Currency;
import app.item.ShopItem;
import data.store.ResourceCache;
import testing.HeadlessGame;

/**
 * A pet box gives shards of locked pets by its kind: a common box 1 to 3 of each, once a day for
 * free; a coin box 3 to 6 of each for 150 coins. Complete shards unlock the pet; shards that
 * complete or repeat are credited as spars.
 */
public class PetBoxOpeningTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    /**
     * Shard counts are compared with a snapshot taken before the box, so each pet drawn must have
     * risen by exactly its amount; between 1 and 3 pets are drawn.
     */
    private static void checkShards(ArrayList<DebrisData> debris, int min, int max, int[] before) {
        assertTrue(debris.size() >= 1 && debris.size() <= 3);
        for (DebrisData shard : debris) {
            assertTrue(shard.getAmount() >= min && shard.getAmount() <= max);
            assertEquals(before[shard.getPetId()] + shard.getAmount(), PetManager.getInstance().getDebris(shard.getPetId()));
        }
    }

    private static int[] shardsNow() {
        // Indexed by pet id, so every id must be below 64, or the store throws
        // ArrayIndexOutOfBoundsException.
        int[] shards = new int[64];
        for (PetData pet : PetManager.getInstance().getAllPets()) {
            shards[pet.getId()] = PetManager.getInstance().getDebris(pet.getId());
        }
        return shards;
    }

    @Test
    public void boxesGiveShardsByTheirKindAndCompleteShardsUnlock() {
        // Both stores are cleared so today's free box is available and shard counts start from
        // stored defaults.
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
        // A second claim on the same day returns no dialog.
        assertNull(boxes.claim(false, System.currentTimeMillis()));

        // The coin box costs 150 coins, and nothing is taken when they are short.
        ShopItem.COIN.setCount(149).flush();
        assertNull(boxes.getNextPopup());
        assertEquals(149, ShopItem.COIN.getCount());
        ShopItem.COIN.setCount(200).flush();
        before = shardsNow();
        BoxOpenDialog coin = (BoxOpenDialog) boxes.getNextPopup();
        // 200 - 150 = 50 coins left.
        assertEquals(50, ShopItem.COIN.getCount());
        checkShards(coin.debris, 3, 6, before);

        // With the other box pets unlocked and one left a shard short, their shards repeat and
        // the last one's complete it: each box credits its shards as spars, and the last pet
        // unlocks once drawn.
        PetData last = null;
        for (PetData pet : pets.getAllPets()) {
            // The first pet that needs shards stays locked; every other pet is unlocked, including
            // pets that need none.
            if (pet.getUnlockDebris() > 0 && last == null) {
                last = pet;
            } else {
                pets.setUnlocked(pet.getId(), true);
            }
        }
        // Brings the kept pet to one short of unlocking: with 30 needed and 12 held, 30 - 1 - 12 =
        // 17 are added, giving 29.
        pets.addDebris(last.getId(), last.getUnlockDebris() - 1 - pets.getDebris(last.getId()));
        assertFalse(pets.isUnlocked(last.getId()));
        // Enough coins for 50 coin boxes at 150 each.
        ShopItem.COIN.setCount(150 * 50).flush();
        while (!pets.isUnlocked(last.getId())) {
            int spars = Currency.SPAR.getAmount();
            int shards = 0;
            for (DebrisData shard : ((BoxOpenDialog) boxes.getNextPopup()).debris) {
                assertTrue(shard.isCanShowAnimation());
                shards += shard.getAmount();
            }
            // Spars rise by exactly the shards in the box, one spar per shard.
            assertEquals(spars + shards, Currency.SPAR.getAmount());
        }
        // The pet unlocked by the box waits in the pending list.
        assertTrue(pets.getPending().contains(last.getId()));
    }
}
