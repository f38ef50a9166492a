/*
 * Runs the elimination run from cleared storage: joining starts it with 100 players. Seven wins
 * must each set the reached level and never raise the number of players left, and the run ends
 * with 2 to 10 players sharing the prize. A second run is then lost after one win, and a later win
 * does not move it on.
 */
package app.marsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.item.Currency;
import data.store.ResourceCache;
import testing.HeadlessGame;

/**
 * The elimination run: seven levels in a row out of a crowd of 100; each win leaves fewer
 * standing, 2 to 10 after the last, who share the prize; one lost level ends the run.
 */
public class EliminationRunTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startHeadless() {
        app = HeadlessGame.plain();
    }

    @AfterClass
    public static void stopHeadless() {
        app.exit();
    }

    @Test
    public void sevenWinsLeaveAFewToShareThePrizeAndALossEndsTheRun() {
        // Clears the run's stored state so the run starts fresh.
        ResourceCache.get("MarshQuest").clear();
        ZaldaTor run = ZaldaTor.getInstance();
        run.join();
        assertTrue(run.isRunning());
        assertEquals(100, run.getRemainPlayers());

        int remain = 100;
        for (int level = 1; level <= ZaldaTor.LEVEL_COUNT; level++) {
            run.onLevelWon();
            assertEquals(level, run.getStayLevel());
            // The number left after each win may stay the same but never grows.
            assertTrue(run.getRemainPlayers() <= remain);
            remain = run.getRemainPlayers();
        }
        assertFalse(run.isRunning());
        assertTrue(remain >= 2 && remain <= 10);
        // The 1000 prize is split by integer division; for example, 3 left gives each 333.
        assertEquals(1000 / remain, run.getRewards().get(0).getCount());

        // A new run sinks on its first loss, and later wins do not count.
        run.join();
        // One win, then a loss: the run is defeated and stops.
        run.onLevelWon();
        run.onLevelLost();
        assertTrue(run.isDefeated());
        assertFalse(run.isRunning());
        run.onLevelWon();
        // The reached level stays at 1 after the loss, so the later win was ignored.
        assertEquals(1, run.getStayLevel());
    }
}
