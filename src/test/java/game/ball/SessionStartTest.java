/*
 * Starts a loaded level through Assets.start. It reads the new state back through Assets.getBatch
 * and the current level through Assets.getAtlas. A headless libGDX application runs for the whole
 * class and is exited after the last test.
 */
package game.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.item.LevelData;
import game.GamePhase;
import game.GameState;
import testing.HeadlessGame;

/**
 * Starting a level makes it the current one with a fresh, paused state whose ball queue has not
 * given a ball yet.
 */
public class SessionStartTest {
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
    public void startingALevelGivesItAFreshPausedState() {
        // LevelData is built with (0, 1) and then loads level 1. Starting Assets needs a loaded
        // level.
        LevelData level = new LevelData(0, 1);
        level.loadLevel(1);

        Assets.start(level);
        GameState first = Assets.getBatch();
        assertSame(level, Assets.getAtlas());
        assertEquals(1, first.getCurrentLevel());
        assertEquals(GamePhase.Pause, first.phase);
        assertEquals(0, first.getBoard().getShotCount());
        // Before any shot, the board's remaining count equals the level's getNum.
        assertEquals(level.getNum(), first.getBoard().getRemainingCount());

        // Playing the level again starts over with a new state.
        Assets.start(level);
        assertNotSame(first, Assets.getBatch());
        // Repeated getBatch calls give the same state until start is called again.
        assertSame(Assets.getBatch(), Assets.getBatch());
    }
}
