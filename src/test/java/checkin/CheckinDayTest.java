/*
 * Drives the daily check-in through one day and into the next under a clock the test controls. The
 * server time is synced against a settable clock and the levels before the unlock are finished.
 * Then Claim, the video claim and the next day's plain claim are made in order, checking coins,
 * the week day and which buttons the page shows after each step. The static now is the only value
 * the clock reads, so adding to it is how time passes.
 */
package checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.item.Currency;
import app.time.ServerTime;
import data.store.TokenKeys;
import game.core.LevelManager;
import platform.desktop.DesktopPlatform;
import testing.HeadlessGame;

/**
 * The daily check-in pays today's reward once: after Claim only the video claim is offered, which
 * pays the same day again without counting a new day; after it nothing is offered until the
 * next day, which pays the next day's reward.
 */
public class CheckinDayTest {
    /**
     * The clock handed to ServerTime returns this field, so the test advances time by adding
     * milliseconds to it.
     */
    private static long now;

    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start(new DesktopPlatform(), () -> {
            // Start from an empty save (the headless store outlives a run).
            TokenKeys.getRuntimeToken().clear();
        });
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void todaysRewardOnceAndTheNextDayTheNext() throws InterruptedException {
        // Ten in the morning, local time: the server clock runs from the sync on.
        Calendar morning = Calendar.getInstance();
        morning.set(2026, Calendar.MARCH, 2, 10, 0, 0);
        // The clock is installed and set before the sync, so the synced time is taken at now =
        // 1000 and each later change of now reads as that much time since ten o'clock.
        ServerTime.setClock(() -> now);
        now = 1000;
        ServerTime.sync(morning.getTime().toGMTString());

        // The check-in opens once the levels before its unlock level are played.
        for (int id = 1; id < CheckinManager.moduleId; id++) {
            // Finishing every level with an id below moduleId lifts the block that isBlocked
            // checks next.
            LevelManager.finishLevel(LevelManager.getLevel(id));
        }
        CheckinManager manager = CheckinManager.getInstance();
        assertFalse(manager.isBlocked());
        // The baseline is read after the unlock, so any coins paid for finishing levels are
        // already in it.
        int coins = Currency.COIN.getAmount();
        assertFalse(manager.isClaimedToday());
        assertEquals(1, manager.currentWeekDay());

        // The page offers Claim and Claim x2 (video). Claim pays day 1, 100 coins, and moves the
        // week on to day 2.
        DailyBonusPage page = (DailyBonusPage) manager.create();
        assertTrue(page.claimButton.isVisible());
        assertTrue(page.claimX2Button.isVisible());
        page.claimButton.click();
        assertEquals(coins + 100, Currency.COIN.getAmount());
        assertTrue(manager.isClaimedToday());
        assertEquals(2, manager.currentWeekDay());
        // As when the reward popup closes: only the video claim is left.
        page.refreshPage();
        assertFalse(page.claimButton.isVisible());
        assertTrue(page.claimX2Button.isVisible());

        // The same day's video claim pays day 1 again, not doubled, and counts no new day.
        now += 3 * 3600_000L;
        page.claimX2Button.click();
        // The coins are checked only after runPosted, which runs the work the video claim posted.
        HeadlessGame.runPosted();
        // 100 from Claim plus 100 from the video claim gives coins + 200.
        assertEquals(coins + 200, Currency.COIN.getAmount());
        assertEquals(2, manager.currentWeekDay());
        // No third claim: no button, and the page is no longer offered today.
        page.refreshPage();
        assertFalse(page.claimButton.isVisible());
        assertFalse(page.claimX2Button.isVisible());
        // hasPendingToday being true while create returns null means today's claims are used up
        // and no page is built.
        assertTrue(manager.hasPendingToday());
        assertNull(manager.create());

        // Next morning: unclaimed again, and day 2 pays 150.
        now += 21 * 3600_000L;
        manager.refresh();
        assertFalse(manager.isClaimedToday());
        assertFalse(manager.hasPendingToday());
        // The plain claim without video pays day 2's 150, so 200 + 150 gives coins + 350, and the
        // week moves on to day 3.
        manager.claim(false, () -> {});
        assertEquals(coins + 350, Currency.COIN.getAmount());
        assertEquals(3, manager.currentWeekDay());
    }
}
