package game.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.item.ShopItem;
import app.item.ShopItem2;
import app.shop.ProductCard;
import callback.BiCallback;
import game2.DialogType;
import platform.AdProvider;
import platform.desktop.DesktopPlatform;
import testing.HeadlessGame;
import ui2.ScalableButton;

/**
 * Buying a coin pack from its shop card: the desktop platform never reports a payment, so
 * nothing is granted; when the store (here the test itself) reports the payment, the shop's own
 * delivery code grants the pack's coins.
 */
public class ShopPurchaseTest {
    /** The store as this test plays it: every purchase is paid at once. */
    private static class PayingStore extends DesktopPlatform {
        int orders;

        @Override
        public void purchase(String sku, BiCallback<String, String> callback, String from) {
            callback.accept("test-order-" + (++orders), sku);
        }
    }

    private static AdProvider unpaid;

    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start(new DesktopPlatform());
        unpaid = AdProvider.instance;
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @After
    public void unpaidAgain() {
        AdProvider.instance = unpaid;
    }

    /** The shop's first coin pack, on its card as the shop page makes it; returns its buy button. */
    private static ScalableButton buyButtonOf(ShopItem2 pack) {
        ProductCard card = new ProductCard(pack, 1);
        card.product = DialogType.MainLevelCoinOrBtn;
        for (Actor child : card.getChildren()) {
            if (child instanceof ScalableButton) {
                return (ScalableButton) child;
            }
        }
        throw new AssertionError("the card has no buy button");
    }

    @Test
    public void unpaidPurchaseGrantsNothing() {
        ShopItem2 pack = ShopManager.getCoinItemList().first();
        ScalableButton buy = buyButtonOf(pack);
        int coins = ShopItem.COIN.getCount();

        buy.click();

        assertEquals(coins, ShopItem.COIN.getCount());
    }

    @Test
    public void paidPurchaseGrantsThePacksCoins() {
        ShopItem2 pack = ShopManager.getCoinItemList().first();
        ScalableButton buy = buyButtonOf(pack);
        AdProvider.instance = new AdProvider(new PayingStore(), "test");
        int coins = ShopItem.COIN.getCount();

        buy.click();

        assertEquals(1, pack.getRewards().get(0).getId());
        assertEquals(coins + pack.getRewards().get(0).getCount(), ShopItem.COIN.getCount());
    }
}
