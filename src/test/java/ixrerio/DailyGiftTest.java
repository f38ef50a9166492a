/*
 * Clears the gift store to start a new day, then checks which packs IxreRioManager sells. It
 * delivers the 2.99 product the way a paid store would and compares an item's amount before and
 * after. It then tries to buy the same pack again.
 */
package ixrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.item.Countable;
import app.item.ItemFactory;
import data.store.TokenKeys;
import game2.ItemStack;
import game2.ShopProduct;
import testing.HeadlessGame;

/**
 * Each daily gift pack is sold once a day: buying it grants its items from config/gift/ixreRio.txt
 * and marks it bought, and a bought pack is not sold again that day.
 */
public class DailyGiftTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    /**
     * The item found by id is cast to Countable to read its amount. An item of any other type
     * would throw a ClassCastException here.
     */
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

        // This is the first item pack 1 grants, with its amount taken before the delivery.
        ItemStack first = gifts.getItems(1).get(0);
        int had = amountOf(first.getId());
        // The store reports the 2.99 pack paid.
        assertTrue(gifts.tryDeliver(ShopProduct.ixreRio299));
        assertEquals(had + first.getCount(), amountOf(first.getId()));
        assertFalse(gifts.isBuyable(1));
        assertTrue(gifts.isBuyable(2));

        // A bought pack goes no further than a banner.
        boolean[] granted = {false};
        // The grant callback never runs, and the amount stays where the delivery left it.
        gifts.purchase(ShopProduct.ixreRio299, 1, () -> granted[0] = true);
        assertFalse(granted[0]);
        assertEquals(had + first.getCount(), amountOf(first.getId()));
    }
}
