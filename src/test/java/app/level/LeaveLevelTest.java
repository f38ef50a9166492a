/*
 * Opens level 13 through the view stack and runs it into normal play. It then uses the HUD's pause
 * button to pause and back to resume. Pausing again, it chooses leave on the pause screen and
 * clicks through the leave dialog's warnings until one life is taken.
 */
package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.game.play.GameScene;
import app.game.play.GameStage;
import app.item.LevelData;
import app.item.LifeCounter;
import app.ui.popup.ViewStack;
import game.GamePhase;
import game.ball.Assets;
import game2.Guide;
import testing.HeadlessGame;
import ui2.ScalableButton;

/**
 * The level's pause button pauses play and resumes it; leaving from the pause screen, past the
 * leave warnings, costs a life.
 */
public class LeaveLevelTest {
    /**
     * One frame at 60 frames per second.
     */
    private static final float FRAME = 1 / 60f;

    @BeforeClass
    public static void startGame() {
        HeadlessGame.start();
        for (Guide guide : Guide.values()) {
            guide.markDone();
        }
        // The home map is built once the game has loaded, as the title screen does.
        GameScene.getInstance().onOpen();
    }

    @AfterClass
    public static void stopGame() {
        // The static stage is disposed before the game stops, so nothing of it outlives the class.
        if (GameStage.instance != null) {
            GameStage.instance.onDisposed();
        }
        HeadlessGame.stop();
    }

    /**
     * The first button in the group's tree that shows (the pause screen's resume area is an
     * invisible button).
     */
    private static ScalableButton button(Group group) {
        for (Actor child : group.getChildren()) {
            // Only the group's direct children are checked; alpha above 0 passes over the resume
            // area's invisible button.
            if (child instanceof ScalableButton && child.getColor().a > 0) {
                return (ScalableButton) child;
            }
        }
        return null;
    }

    private static <T> T child(Group group, Class<T> type) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) {
                // The first child of the type, or null when there is none.
                return type.cast(child);
            }
        }
        return null;
    }

    private static void click(ScalableButton button) {
        // Calls the button's listener directly instead of sending input events.
        button.clickListener.call(button);
    }

    @Test
    public void thePauseButtonPausesResumesAndLeavesForALife() {
        LevelData level = new LevelData(0, 13);
        level.loadLevel(13);
        Assets.start(level);
        GameStage stage = new GameStage();
        stage.setSize(1280, 720);
        ViewStack.open(stage);
        // Up to 3000 frames, 50 s, to reach normal play.
        for (int i = 0; i < 3000 && stage.getGameState().phase != GamePhase.NormalPlay; i++) {
            stage.act(FRAME);
        }
        // With exactly five lives, a successful leave shows up as 4.
        LifeCounter.getInstance().setAmount(5);

        click(button(stage.getHudLayer()));
        assertTrue(stage.isPaused());
        PauseScreen pause = child(stage, PauseScreen.class);
        assertNotNull(pause);
        pause.onBackPressed();
        // One second of time lets the pause screen finish closing before the check.
        stage.act(1);
        assertFalse(stage.isPaused());

        click(button(stage.getHudLayer()));
        pause = child(stage, PauseScreen.class);
        // On the pause screen the first visible button leads to the leave dialog.
        click(button(pause));
        LeaveDialog leave = child(stage, LeaveDialog.class);
        assertNotNull(leave);
        // Each Leave shows the next warning; the last one leaves.
        for (int i = 0; i < 3 && LifeCounter.getInstance().getAmount() == 5; i++) {
            click(button(leave.panel));
        }
        assertEquals(4, LifeCounter.getInstance().getAmount());
    }
}
