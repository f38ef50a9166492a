package game.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import game2.ConfigCache;
import game3.DebugMenu;

import app.item.LevelData;
import game.GamePhase;
import game.GameState;

/**
 * Starting a level makes it the current one with a fresh, paused state whose ball queue has not
 * given a ball yet.
 */
public class SessionStartTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startHeadless() {
        // Stores take the plain debug-build path; the release store's key is blanked.
        DebugMenu.DebugLog.buildType = "TEST";
        if (ConfigCache.cache == null) {
            ConfigCache.cache = new HashMap<>();
        }
        app = new HeadlessApplication(new ApplicationAdapter() {});
    }

    @AfterClass
    public static void stopHeadless() {
        app.exit();
    }

    @Test
    public void startingALevelGivesItAFreshPausedState() {
        LevelData level = new LevelData(0, 1);
        level.loadLevel(1);

        Assets.start(level);
        GameState first = Assets.getBatch();
        assertSame(level, Assets.getAtlas());
        assertEquals(1, first.getCurrentLevel());
        assertEquals(GamePhase.Pause, first.phase);
        assertEquals(0, first.getBoard().getShotCount());
        assertEquals(level.getNum(), first.getBoard().getRemainingCount());

        // Playing the level again starts over with a new state.
        Assets.start(level);
        assertNotSame(first, Assets.getBatch());
        assertSame(Assets.getBatch(), Assets.getBatch());
    }
}
