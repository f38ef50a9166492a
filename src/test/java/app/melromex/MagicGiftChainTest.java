/*
 * Checks the magic gift chain from cleared progress. The first box is free and current, and trying
 * to open the second box first changes nothing. Opening the free box pays its first reward, locks
 * it, and makes the paid box current. A store delivery for the paid product then pays that box's
 * last reward and locks it too.
 */
package app.melromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.item.Countable;
import app.item.ItemFactory;
import app.model.ChallengeResult;
import game2.ItemStack;
import game2.ShopProduct;
import testing.HeadlessGame;

/**
 * The magic gift is a chain of boxes opened in order (config/activities/melroMex.txt): a free box
 * opens at once, a priced box once paid, and each opened box makes the next one current.
 */
public class MagicGiftChainTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    private static int amountOf(ItemStack item) {
        // Reads the held amount through the item's id; an item that is not Countable would throw
        // ClassCastException here.
        return ((Countable) ItemFactory.findItemById(item.getId())).getAmount();
    }

    @Test
    public void boxesOpenInOrderFreeOrPaid() {
        // Clears the stored progress so the chain starts at its first box.
        MelroMexActivity.key.clear();
        MelroMexManager gifts = MelroMexManager.getInstance();
        ChallengeResult free = gifts.upcomingBoxes().get(0);
        ChallengeResult paid = gifts.upcomingBoxes().get(1);
        // isTopRank tells the free box apart from the priced one here.
        assertTrue(free.isTopRank());
        assertFalse(paid.isTopRank());
        assertTrue(gifts.isCurrent(free));

        // The second box does not open before the first.
        boolean[] closed = {false};
        ItemStack freeItem = free.getRewards().get(0);
        int had = amountOf(freeItem);
        gifts.openBox(paid, () -> closed[0] = true);
        // Opening out of order leaves the free box current.
        assertTrue(gifts.isCurrent(free));

        gifts.openBox(free, () -> closed[0] = true);
        assertEquals(had + freeItem.getCount(), amountOf(freeItem));
        assertTrue(gifts.isLocked(free));
        assertTrue(gifts.isCurrent(paid));

        // The store reports the priced box paid: its items come, and the chain moves on.
        ItemStack paidItem = paid.getRewards().get(paid.getRewards().size() - 1);
        had = amountOf(paidItem);
        // tryDeliver returns true when the product is the current box's product, and then pays
        // that box.
        assertTrue(gifts.tryDeliver(ShopProduct.melroMex399));
        assertEquals(had + paidItem.getCount(), amountOf(paidItem));
        assertTrue(gifts.isLocked(paid));
    }
}
