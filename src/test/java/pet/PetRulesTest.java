/*
 * Checks PetManager's level-gated unlocks and SparShop's spar purchase in a headless game. The
 * first test clears the cached PetSystem store and sets the saved level to 5. It then feeds
 * new-win results through the registry's result handlers as a level end would, setting
 * LevelResult.resultHandler to the level data before each invoke. The second test reads the first
 * shop item's first granted stack. It compares spar balances and item counts around one purchase
 * the player cannot afford and one they can.
 */
package pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.pets.data.SparShopData;
import com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult;

import app.item.Countable;
import app.item.Currency;
import app.item.ItemFactory;
import app.item.LevelData;
import app.pet.PetManager;
import com.badlogic.gdx.services.GameRegistry;
import data.store.ResourceCache;
import game.core.LevelManager;
import game2.ItemStack;
import testing.HeadlessGame;

/**
 * Pets reached by level unlock when the game loads and on the win that reaches them; the spar
 * shop sells its fixed items for spars.
 */
public class PetRulesTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void levelPetsUnlockWhenTheirLevelIsReached() {
        // Pet 1 comes at level 3, pet 2 at level 8 (config/pets/petsData.json).
        ResourceCache.get("PetSystem").clear();
        PetManager pets = PetManager.getInstance();
        // The level is saved before PetSystem.getInstance, so the unlock on load sees level 5:
        // past pet 1's level 3, short of pet 2's level 8.
        LevelManager.saveCurrentLevel(5);
        PetSystem system = PetSystem.getInstance();
        assertTrue(pets.isUnlocked(1));
        assertFalse(pets.isUnlocked(2));

        // Winning level 6 opens level 7 only; winning level 7 reaches level 8 and pet 2.
        LevelResult.resultHandler = new LevelData(0, 6);
        GameRegistry.ResultListeners.resultHandlers.invoke(LevelResult.NEW_WIN);
        assertFalse(pets.isUnlocked(2));
        LevelResult.resultHandler = new LevelData(0, 7);
        GameRegistry.ResultListeners.resultHandlers.invoke(LevelResult.NEW_WIN);
        assertTrue(pets.isUnlocked(2));
        // The level waits while the unlock is being shown.
        assertFalse(system.test(LevelResult.resultHandler));
    }

    @Test
    public void sparPurchaseSpendsSparsAndGrantsTheItems() {
        SparShopData item = SparShop.getInstance().getItems().get(0);
        assertTrue(item.getSpars() > 0);
        ItemStack prop = item.getPropData().get(0);
        int had = ((Countable) ItemFactory.findItemById(prop.getId())).getAmount();

        // One spar short of the price, so the purchase must leave both the spar balance and the
        // item count as they were.
        Currency.SPAR.setAmount(item.getSpars() - 1);
        SparShop.getInstance().purchaseWithSpars(item);
        assertEquals(item.getSpars() - 1, Currency.SPAR.getAmount());
        assertEquals(had, ((Countable) ItemFactory.findItemById(prop.getId())).getAmount());

        // Five spars over the price, so paying must leave exactly 5 and add the stack's count to
        // the item.
        Currency.SPAR.setAmount(item.getSpars() + 5);
        SparShop.getInstance().purchaseWithSpars(item);
        assertEquals(5, Currency.SPAR.getAmount());
        assertEquals(had + prop.getCount(), ((Countable) ItemFactory.findItemById(prop.getId())).getAmount());
    }
}
