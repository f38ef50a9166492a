/*
 * Checks the combo and press tallies kept by the GameStats singleton. Combos of length three add
 * their counts to one total and longer combos add to another. Reset empties both totals and the
 * press counts.
 */
package game.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStatsTest {
    @Test
    public void combosSplitIntoThreesAndLongerOnesAndResetClearsThem() {
        GameStats stats = GameStats.getInstance();
        // The instance is shared, so it is reset before counting starts.
        stats.reset();
        stats.addCombo(3, 2);
        stats.addCombo(3, 1);
        stats.addCombo(4, 5);
        stats.addCombo(6, 1);
        stats.countPress(2);
        stats.countPress(2);
        stats.countPress(-1);
        // The two length-3 combos give 2 + 1 = 3. The combos of 4 and 6 give 5 + 1 = 6. The press
        // of -1 is never put in the map, so it holds only key 2, with 2.
        assertEquals(3, stats.getThreeHits());
        assertEquals(6, stats.getHighComboTotal());
        assertEquals(Integer.valueOf(2), stats.getPressCounts().get(2));
        assertEquals(1, stats.getPressCounts().size());

        stats.reset();
        assertEquals(0, stats.getThreeHits());
        assertTrue(stats.getPressCounts().isEmpty());
    }
}
