/*
 * Takes LevelProgress through one passed level. setPassedLevel and markLevelChanged record the
 * level and a change flag, and clear() drops both. shouldOpenLevel then answers true once and
 * false on the next call, so the next level is opened only once.
 */
package flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelProgressTest {
    @Test
    public void aPassedLevelIsPlayedOnceAndTheNextLevelOpensOnceAfterTheMemoIsCleared() {
        LevelProgress progress = new LevelProgress();
        assertFalse(progress.hasPassedLevel());

        progress.setPassedLevel(12);
        progress.markLevelChanged();
        assertTrue(progress.hasPassedLevel());
        assertEquals(12, progress.getPassedLevel());
        assertTrue(progress.isLevelChanged());

        // The map's animation phase clears the memo before its dialog phase asks.
        progress.clear();
        assertFalse(progress.hasPassedLevel());
        assertFalse(progress.isLevelChanged());
        assertTrue(progress.shouldOpenLevel());
        assertFalse(progress.shouldOpenLevel());
    }
}
