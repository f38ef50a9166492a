/*
 * Drives the hidden code lock through the stage's real input path. touch converts stage points to
 * screen coordinates and sends a down and an up, so swipes and taps reach the same listeners a
 * player's would. Four swipes on the background of a freshly opened SettingScreen open the lock
 * page. Then, for each value of CodeLockPage.solutionSequence, the first visible tile whose user
 * object is that value is tapped at its centre. The test expects Flags.enabled flipped and the
 * page detached.
 */
package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.toolkit.Flags;
import app.ui.popup.ViewStack;
import testing.HeadlessGame;

/**
 * The settings' hidden code lock: swiping the background down, left, right and down opens it,
 * and tapping the tiles in the code's order (all 1s, 2s, 3s, then 0s) toggles Flags.enabled and
 * closes it.
 */
public class CodeLockTest {
    /**
     * Shared by the helpers; taken from the view stack root's stage after start.
     */
    private static Stage stage;

    @BeforeClass
    public static void start() {
        HeadlessGame.start();
        stage = ViewStack.getRoot().getStage();
    }

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    /** A press at one stage point and a release at another, through the stage's input. */
    private static void touch(float x1, float y1, float x2, float y2) {
        // Stage y points up and screen y points down, so both ends go through
        // stageToScreenCoordinates before touchDown and touchUp, with pointer 0 and button 0.
        Vector2 down = stage.stageToScreenCoordinates(new Vector2(x1, y1));
        Vector2 up = stage.stageToScreenCoordinates(new Vector2(x2, y2));
        stage.touchDown((int) down.x, (int) down.y, 0, 0);
        stage.touchUp((int) up.x, (int) up.y, 0, 0);
    }

    @Test
    public void swipesOpenTheLockAndTheCodeTogglesTheSwitch() {
        new SettingScreen().open();
        // The flag is compared with its earlier value, so the test holds whichever way the flag
        // starts.
        boolean before = Flags.enabled;

        // Beside the settings card, on the background: down, left, right, down.
        touch(1150, 450, 1150, 350);
        touch(1200, 400, 1100, 400);
        touch(1100, 400, 1200, 400);
        touch(1150, 450, 1150, 350);

        CodeLockPage lock = null;
        for (Actor a : ViewStack.top().getChildren()) {
            if (a instanceof CodeLockPage) lock = (CodeLockPage) a;
        }
        assertNotNull("the swipes open the code lock", lock);
        assertTrue(lock.isVisible());

        for (int value : CodeLockPage.solutionSequence) {
            for (Image tile : lock.tiles) {
                if (tile.isVisible() && tile.getUserObject().equals(value)) {
                    // The tile's centre in its own coordinates, mapped to stage space so that
                    // touch can map it on to the screen.
                    Vector2 c = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2));
                    touch(c.x, c.y, c.x, c.y);
                    // One tap per code value, even when several visible tiles carry that value.
                    break;
                }
            }
        }
        assertTrue(Flags.enabled != before);
        // The page closes: it leaves its layer.
        assertFalse(lock.hasParent());
    }
}
