/*
 * Drives the red-ball round headlessly. The class setup starts the game and pushes the map scene.
 * The test then activates the round and reports two wins, each counting a given number of ball
 * presses. After each win it checks the round's step, its current stage and the stock of the first
 * two stages' items. State carries from the first win to the second, so the second win's
 * assertions rely on the first having already added 4 to the step.
 */
package app.redball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.item.Countable;
import app.item.ItemFactory;
import app.item.LevelData;
import app.game.play.GameScene;
import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult;
import game.ball.GameStats;
import game.core.LevelManager;
import game2.ItemStack;
import app.ui.popup.ViewStack;
import data.store.ResourceCache;
import testing.HeadlessGame;

/**
 * The red-ball round adds the red balls collected in each won level to its count; every stage the
 * count passes (3, 4, 5, 6, 8 balls in config/activities/redBall.txt) grants its items.
 */
public class RedBallRoundTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
        // The event's entrance sits on the map scene.
        ViewStack.push(GameScene.getInstance());
        // Three acts of 0.3 s let the pushed scene run its actions and layout before any test
        // reads it.
        for (int i = 0; i < 3; i++) {
            ViewStack.getRoot().act(0.3f);
        }
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    private static int amountOf(ItemStack item) {
        // Reads the current stock from the item registry by id; the ItemStack's getCount is used
        // as the amount a stage grants.
        return ((Countable) ItemFactory.findItemById(item.getId())).getAmount();
    }

    private static void winCollecting(int redBalls) {
        // Fresh stats first, so that only this call's redBalls presses count toward the win.
        GameStats.getInstance().reset();
        for (int i = 0; i < redBalls; i++) {
            GameStats.getInstance().countPress(1);
        }
        // The level result is filled in before NEW_WIN is broadcast to every registered result
        // handler, so handlers fired by it find one.
        LevelResult.resultHandler = new LevelData(0, 12);
        GameRegistry.ResultListeners.resultHandlers.invoke(LevelResult.NEW_WIN);
    }

    @Test
    public void collectedRedBallsAddUpAndPassedStagesGrantTheirItems() {
        // Clears the stored round state so that progress saved by an earlier run does not carry
        // into this one.
        ResourceCache.get("redBallActive").clear();
        RedBallActivity round = RedBallActivity.getInstance();
        // The event opens once its level is open, and starts with the next tick.
        LevelManager.getLevel(RedBallActivity.ACTIVITY_ID).setHasTimer(false);
        round.tick();
        assertTrue(round.isActive());
        round.refresh();

        // The stage items and their stock are read before any win, so these amounts serve as the
        // baseline.
        ItemStack first = round.getStage(1).getItems().get(0);
        ItemStack second = round.getStage(2).getItems().get(0);
        int firstHad = amountOf(first);
        int secondHad = amountOf(second);

        // 4 balls pass the first stage (3) only.
        winCollecting(4);
        assertEquals(4, round.getCurrentStep());
        // At step 4 the stage for the current step has index 2: the first stage (3) is passed and
        // the second is still pending.
        assertEquals(2, round.getStageForStep(round.getCurrentStep()).getIndex());
        assertEquals(firstHad + first.getCount(), amountOf(first));
        assertEquals(secondHad, amountOf(second));

        // 4 more make 8, past the second stage (3 + 4).
        winCollecting(4);
        assertEquals(8, round.getCurrentStep());
        assertEquals(secondHad + second.getCount(), amountOf(second));
        assertFalse(round.isFinished());
    }
}
