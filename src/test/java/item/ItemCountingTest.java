/*
 * Loads level 1, starts it through Assets, and attaches a listener to the state's count changes.
 * It then uses and adds items of different kinds. Counts are read from the current state. A second
 * start must give a state with zero counts.
 */
package item;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.item.LevelData;
import game.GameState;
import game.ball.Assets;
import testing.HeadlessGame;

/**
 * Collect targets count on the level being played: an item counts as pending when it sets off
 * towards the target panel and as collected when it arrives; a new level starts from zero.
 */
public class ItemCountingTest {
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
    public void itemsCountOnTheLevelBeingPlayedAndANewLevelStartsFromZero() {
        LevelData level = new LevelData(0, 1);
        level.loadLevel(1);
        Assets.start(level);
        GameState state = Assets.getBatch();
        List<String> totals = new ArrayList<>();
        // The listener records each change as "kind=total".
        state.onCountChanged = (kind, total) -> totals.add(kind + "=" + total);

        // use(2) marks two Ghosts pending and does not change the collected count or tell the
        // listener.
        ItemKind.Ghost.use(2);
        // Each add of 1 raises Ghost's collected count, first to 1 and then to 2.
        ItemKind.Ghost.add(1);
        ItemKind.Ghost.add(1);
        ItemKind.Owl.add(3);

        // Ghost has 2 pending from use and 2 collected from two adds. Owl has 3 from one add.
        // Sprite was never touched and reads 0.
        assertEquals(2, state.getPending(ItemKind.Ghost));
        assertEquals(2, state.getCount(ItemKind.Ghost));
        assertEquals(3, state.getCount(ItemKind.Owl));
        assertEquals(0, state.getCount(ItemKind.Sprite));
        // The listener hears running totals, not the amounts added.
        assertEquals(List.of("Ghost=1", "Ghost=2", "Owl=3"), totals);

        // The new start replaces the state, so the counts above stay on the old one.
        Assets.start(level);
        assertEquals(0, Assets.getBatch().getCount(ItemKind.Ghost));
    }
}
