/*
 * Tests life regeneration against a clock that moves only when the test moves it. The test spends
 * two lives from the maximum. It then advances the time and has a TimedLifeCard refresh the count.
 * The count is checked just before and at each 25-minute mark.
 */
package game.core;

import static org.junit.Assert.assertEquals;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.item.ItemType;
import app.item.LifeCounter;
import app.shop.TimedLifeCard;
import app.time.ServerTime;
import platform.desktop.DesktopPlatform;
import testing.HeadlessGame;

/**
 * Lives spent from a full count come back one every 25 minutes while the HUD lives card runs its
 * frames, up to the maximum.
 */
public class LifeRegenerationTest {
    /**
     * One minute in milliseconds, the unit the clock reports.
     */
    private static final long MINUTE = 60_000L;
    /**
     * The time the test clock returns. It is static because the lambda given to ServerTime reads
     * it.
     */
    private static long now;

    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start(new DesktopPlatform());
        // The game's clock is the synced server time; here it moves only when the test says.
        ServerTime.setClock(() -> now);
        // The clock reading is set before the sync so the sync sees a fixed value.
        now = 1_000_000L;
        ServerTime.sync("Mon, 14 Dec 2026 03:00:00 GMT");
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void spentLivesComeBackOneEvery25Minutes() {
        // The count starts at the maximum, so the two lives used below are the only ones missing.
        ItemType.LIFE.consume();
        LifeCounter.getInstance().setAmount(LifeCounter.getMaxLives());
        LifeCounter.useLife();
        LifeCounter.useLife();
        int max = LifeCounter.getMaxLives();
        assertEquals(max - 2, LifeCounter.getInstance().getAmount());

        TimedLifeCard card = new TimedLifeCard();
        // 24 minutes 59 seconds after the lives were spent, one second short of 25 minutes, no
        // life has come back.
        now += 24 * MINUTE + 59_000L;
        card.refreshCount();
        assertEquals(max - 2, LifeCounter.getInstance().getAmount());

        // Now exactly 25 minutes: one life is back.
        now += 1_000L;
        card.refreshCount();
        assertEquals(max - 1, LifeCounter.getInstance().getAmount());

        // After another 25 minutes, the second life brings the count to the maximum.
        now += 25 * MINUTE;
        card.refreshCount();
        assertEquals(max, LifeCounter.getInstance().getAmount());

        // Full: more time gives no more lives.
        now += 60 * MINUTE;
        // Two refreshes in a row show that a repeated call adds nothing at the maximum.
        card.refreshCount();
        card.refreshCount();
        assertEquals(max, LifeCounter.getInstance().getAmount());
    }
}
