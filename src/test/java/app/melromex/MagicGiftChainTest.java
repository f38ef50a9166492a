package app.melromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.services.ServiceLifecycle;

import app.game.play.GameScene;
import app.item.Countable;
import app.item.ItemFactory;
import app.model.ChallengeResult;
import app.time.ServerTime;
import app.ui.popup.ViewStack;
import game.core.LevelManager;
import game2.ItemStack;
import game2.ShopProduct;
import testing.HeadlessGame;

/**
 * The magic gift is a chain of boxes opened in order (config/activities/melroMex.txt): a free box
 * opens at once, a priced box once paid, and each opened box makes the next one current.
 */
public class MagicGiftChainTest {
    private static long now;

    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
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

    /**
     * The gift comes on its own at the end of the week, Sunday too, when the map's flow updates
     * the timed events. Once its last box is open it ends, and it comes again only in the next
     * week.
     */
    @Test
    public void theGiftComesOnASundayAndAfterItsLastBoxWaitsForTheNextWeek() {
        ServerTime.setClock(() -> now);
        now = 1_000_000L;
        ServerTime.sync("Sun, 20 Dec 2026 12:00:00 GMT");
        MelroMexActivity.key.clear();
        MelroMexActivity gift = MelroMexActivity.getInstance();
        LevelManager.getLevel(MelroMexActivity.duration).setHasTimer(false);
        // Its entry goes on the map scene.
        ViewStack.push(GameScene.getInstance());
        for (int i = 0; i < 3; i++) {
            ViewStack.getRoot().act(0.3f);
        }
        ServiceLifecycle.getInstance().updateAll();
        assertTrue(gift.isActive());

        // Monday it is over; Friday the next one comes, and that day every box is opened.
        now += TimeUnit.DAYS.toMillis(1);
        ServiceLifecycle.getInstance().updateAll();
        assertFalse(gift.isActive());
        now += TimeUnit.DAYS.toMillis(4);
        ServiceLifecycle.getInstance().updateAll();
        assertTrue(gift.isActive());
        // Past the last of the chain's eight boxes, as opening them records it.
        MelroMexActivity.key.putInteger("LinkedBoxclaimId", 9).flush();
        ServiceLifecycle.getInstance().updateAll();
        assertFalse(gift.isActive());
    }
}
