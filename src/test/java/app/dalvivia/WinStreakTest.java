/*
 * Reports level results through the registry's result handlers and reads their effect by building
 * a fresh level 1 state and applying the streak bonus to it. The expected sequence is a loss
 * giving 0 charges, then new wins giving 1, 2 and 4. An old win leaves the star count at 1, a
 * fourth new win stays at three stars and 4 charges, and leaving a level resets everything to 0.
 */
package app.dalvivia;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult;

import app.item.LevelData;
import game.GameState;
import game.core.LevelManager;
import testing.HeadlessGame;

/**
 * New wins in a row (up to three) give the next level 1, 2 or 4 lightning charges; a loss or
 * leaving a level ends the streak, and replaying an old level leaves it as it is.
 */
public class WinStreakTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startHeadless() {
        app = HeadlessGame.plain();
    }

    @AfterClass
    public static void stopHeadless() {
        app.exit();
    }

    private static int chargesOfNextLevel() {
        // A fresh level 1 each time, so the charges read come only from applyStarBonus.
        LevelData level = new LevelData(0, 1);
        level.loadLevel(1);
        GameState state = new GameState(level);
        DalviviaManager.getInstance().applyStarBonus(state);
        return state.lightningCharges;
    }

    private static void finish(LevelResult result) {
        // Calls every registered result handler, as the end of a level does.
        GameRegistry.ResultListeners.resultHandlers.invoke(result);
    }

    @Test
    public void winsInARowAddLightningToTheNextLevel() {
        DalviviaManager streak = DalviviaManager.getInstance();
        // The bonus is open once level 21 is open.
        LevelManager.getLevel(21).setHasTimer(false);
        // The results below are reported against this level 21 data.
        LevelResult.resultHandler = new LevelData(0, 21);

        finish(LevelResult.LOSE);
        assertEquals(0, chargesOfNextLevel());
        finish(LevelResult.NEW_WIN);
        assertEquals(1, chargesOfNextLevel());
        // A replayed win neither raises the streak nor ends it: the star count stays at 1.
        finish(LevelResult.OLD_WIN);
        assertEquals(1, streak.getStarCount());
        finish(LevelResult.NEW_WIN);
        assertEquals(2, chargesOfNextLevel());
        finish(LevelResult.NEW_WIN);
        assertEquals(4, chargesOfNextLevel());
        // The streak is capped: after four new wins the count stays at 3 and the charges stay at
        // 4.
        finish(LevelResult.NEW_WIN);
        assertEquals(3, streak.getStarCount());
        assertEquals(4, chargesOfNextLevel());

        finish(LevelResult.BACK);
        assertEquals(0, streak.getStarCount());
        assertEquals(0, chargesOfNextLevel());
    }
}
