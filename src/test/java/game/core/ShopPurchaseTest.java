/*
 * Builds a ProductCard for the first coin pack and clicks its buy button. Each test decides which
 * store answers by setting AdProvider.instance. PayingStore reports every purchase paid on the
 * spot. The plain DesktopPlatform reports nothing. After each test the instance from the desktop
 * start is put back. The last test restarts the game to check that the buyer mark comes back from
 * the saved player store.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.play.GameScene;
import app.item.ShopItem;
import app.item.ShopItem2;
import app.shop.ProductCard;
import app.toolkit.AdManager;
import callback.BiCallback;
import callback.ResultCallback;
import data.store.TokenKeys;
import game2.DialogType;
import platform.AdProvider;
import platform.desktop.DesktopPlatform;
import testing.HeadlessGame;
import ui.removead.RemoveAdItem;
import ui.removead.RemoveAdManager;
import ui2.ScalableButton;

/**
 * Buying a coin pack from its shop card: the desktop platform never reports a payment, so
 * nothing is granted; when the store (here the test itself) reports the payment, the shop's own
 * delivery code grants the pack's coins. A paid player stays a buyer after a restart.
 */
public class ShopPurchaseTest {
    /** The store as this test plays it: every purchase is paid at once. */
    private static class PayingStore extends DesktopPlatform {
        /**
         * This counts the orders so each order id differs: test-order-1, test-order-2, and so on.
         */
        int orders;

        @Override
        public void purchase(String sku, BiCallback<String, String> callback, String from) {
            // The callback is called at once on the calling thread with the order id and the same
            // sku. The click therefore completes the purchase before it returns.
            callback.accept("test-order-" + (++orders), sku);
        }
    }

    /**
     * This is the AdProvider the desktop start made. It is restored after each test so that a
     * paying store does not leak into the next test.
     */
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
        // The restored provider's player data also has its updated flag cleared.
        unpaid.getPlayerData().setUpdated(false);
    }

    /** The shop's first coin pack, on its card as the shop page makes it; returns its buy button. */
    private static ScalableButton buyButtonOf(ShopItem2 pack) {
        ProductCard card = new ProductCard(pack, 1);
        card.product = DialogType.MainLevelCoinOrBtn;
        // The first ScalableButton among the card's direct children is taken as the buy button.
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
        // The card is built first and the paying store is put in afterwards. The click therefore
        // uses whichever instance is set when it runs.
        AdProvider.instance = new AdProvider(new PayingStore(), "test");
        int coins = ShopItem.COIN.getCount();

        buy.click();

        // The pack's first reward has id 1, the same as the COIN item. The balance rises by that
        // reward's count.
        assertEquals(1, pack.getRewards().get(0).getId());
        assertEquals(coins + pack.getRewards().get(0).getCount(), ShopItem.COIN.getCount());
    }

    @Test
    public void paidRemoveAdsKeepsThePlayerABuyerAfterARestart() {
        AdProvider.instance = new AdProvider(new PayingStore(), "test");
        // The callback is left empty because only the buyer mark saved by the purchase matters
        // here.
        RemoveAdManager.getInstance().purchaseRemoveAd(() -> {
        });

        // A restart on the unpaid desktop store: a new application and platform layer read the
        // player's store from its file. Level 5 is cleared, which opens the offer.
        int[] interstitials = {0};
        // Stopping and starting again drops the running application, so the buyer state must come
        // from what was saved.
        HeadlessGame.stop();
        // This subclass counts interstitial requests before passing them on.
        HeadlessGame.start(new DesktopPlatform() {
            @Override
            public void showInterstitialAd(String from, ResultCallback<Boolean> callback) {
                interstitials[0]++;
                super.showInterstitialAd(from, callback);
            }
        }, () -> TokenKeys.getStateToken().putInteger("_s5", 3).putInteger("_bc5", 3).flush());
        // The restarted provider becomes the one put back after this test.
        unpaid = AdProvider.instance;
        assertTrue(AdProvider.instance.getPlayerData().isBuyer());

        boolean[] closed = {false};
        AdManager.showFullAd("win", () -> closed[0] = true);
        // For a buyer, no interstitial is asked of the platform, yet the close callback still
        // runs.
        assertEquals(0, interstitials[0]);
        assertTrue(closed[0]);

        // The home screen's start offers remove-ads to players who have not paid.
        GameScene.getInstance().onOpen();
        RemoveAdManager.getInstance().run();
        // No RemoveAdItem under the top button means the offer was held back for the buyer.
        assertNull(GameScene.getInstance().getTopButton().findChild(RemoveAdItem.class));
    }
}
