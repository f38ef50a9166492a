/*
 * Checks the linked free-coins chain from a cleared record. The chain is open, and its reset comes
 * more than two but at most three days from now. Each of the steps is claimed in order, with the
 * step number rising from 1 and the coins matching the step. After the last step there is no
 * current step, no window is created, and a claim is refused.
 */
package app.dorriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.item.Currency;
import game.core.LevelManager;
import data.store.TokenKeys;
import testing.HeadlessGame;

/**
 * Linked free coins: five steps of coins claimed one after another; after the last there is no
 * step left until the chain starts over three days on.
 */
public class LinkedCoinsTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void stepsPayTheirCoinsInTurnUntilTheChainIsDone() {
        // Clears the stored record so the chain starts at step 1 with a new reset time.
        TokenKeys.getRecordToken().clear();
        DorriZaManager coins = DorriZaManager.getInstance();
        // The panel's level is opened first, so isLocked() reports false.
        LevelManager.getLevel(DorriZaManager.panelId).setHasTimer(false);
        assertFalse(coins.isLocked());
        // The chain starts over at the start of the third day from now.
        assertTrue(coins.getRemainingTime() > TimeUnit.DAYS.toMillis(2));
        assertTrue(coins.getRemainingTime() <= TimeUnit.DAYS.toMillis(3));

        // A one-element array so the callback lambda can count claims.
        int[] claims = {0};
        int step = 0;
        for (DorriZaManager.CoinStep expected : coins.getSteps()) {
            DorriZaManager.CoinStep current = coins.currentStep();
            assertEquals(++step, current.step);
            int had = Currency.COIN.getAmount();
            coins.claimStep(current, () -> claims[0]++);
            // Each claim adds exactly the coins of the step the iteration expects.
            assertEquals(had + expected.coins, Currency.COIN.getAmount());
        }
        // The callback ran once for each of the five steps.
        assertEquals(5, claims[0]);
        // The chain is done: no step, no window, and no reset before the three days are over.
        assertNull(coins.currentStep());
        assertNull(coins.create());
        assertFalse(coins.tryClaim());
    }
}
