/*
 * Drives PassManager's singleton through a short run to check how keys, stages and claims fit
 * together: a reset, a new win and a repeat win, then a second new win, with claims tried on stage
 * 1's free node before and after its keys are reached. Coins are compared with the amount read
 * before the first win, so the 150-coin grant is checked as a difference. A one-element array
 * counts calls to the claim callback, because a lambda can change an array element but not a local
 * variable.
 */
package pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.item.Currency;
import app.pass.PassNodeBean;
import testing.HeadlessGame;

/**
 * Pass keys come from new level wins; a node's reward can be claimed once the keys reach its
 * stage, and only once; a paid node also needs the pass bought.
 */
public class PassKeysTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void aNodesRewardIsGrantedOnceItsKeysAreReached() {
        PassManager pass = PassManager.getInstance();
        // A new run of the pass (the headless store outlives a run).
        pass.reset();
        // pass.txt: stage 1 costs 2 keys; its free node pays 150 coins, its paid node a booster.
        PassNodeBean free1 = pass.getFreeRewards().get(1);
        PassNodeBean paid1 = pass.getPaidRewards().get(1);
        PassNodeBean free2 = pass.getFreeRewards().get(2);
        assertEquals(2, pass.getKeyCost(1));
        int coins = Currency.COIN.getAmount();
        int[] claimed = {0};

        pass.recordWin(true);
        // A level won before earns no key.
        pass.recordWin(false);
        // Keys 1 against stage 1's cost of 2 leaves the stage at 0, so the claim below must
        // neither pay coins nor run its callback.
        assertEquals(1, pass.getKeyCount());
        assertEquals(0, pass.getStage(false));
        assertFalse(pass.canClaim(free1));
        pass.claim(free1, () -> claimed[0]++);
        assertEquals(coins, Currency.COIN.getAmount());
        assertEquals(0, claimed[0]);

        // The second new win brings the keys to 2, which reaches stage 1 and raises the notice.
        pass.recordWin(true);
        assertEquals(1, pass.getStage(false));
        assertTrue(pass.hasNotice());
        assertTrue(pass.canClaim(free1));
        pass.claim(free1, () -> claimed[0]++);
        assertEquals(coins + 150, Currency.COIN.getAmount());
        assertEquals(1, claimed[0]);
        assertTrue(pass.isClaimed(free1.getId()));

        // Only once; the paid node waits for the pass; stage 2 needs 2 more keys.
        pass.claim(free1, () -> claimed[0]++);
        assertEquals(coins + 150, Currency.COIN.getAmount());
        assertEquals(1, claimed[0]);
        assertFalse(pass.isPurchased());
        assertFalse(pass.canClaim(paid1));
        assertFalse(pass.canClaim(free2));
    }
}
