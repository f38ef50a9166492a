/*
 * Fires a NEW_WIN level result for level 5 through the registered result handlers, then lets
 * RatePrompt queue its work. It runs the DIALOG stage's queue and counts the visible RateScreens
 * on the top layer. A second onStart and queue run after the popup is closed must show nothing.
 */
package game.rate;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.services.GameRegistry.ResultListeners;

import app.ui.popup.ViewStack;
import data.store.TokenKeys;
import flow.FlowStage;
import game.core.LevelManager;
import testing.HeadlessGame;

/**
 * A first win at level 5 queues the rating popup for the map's dialog phase, once: closed, it
 * does not come back when the map comes up again without a new win.
 */
public class RatePromptTest {
    @BeforeClass
    public static void startHeadless() {
        // The game starts on an inert PlatformApi, with the RATES entry removed before its state
        // is read. No earlier rating record can then decide the outcome.
        HeadlessGame.start(HeadlessGame.inert(engine.PlatformApi.class),
                () -> TokenKeys.getGraphToken().remove("RATES"));
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void newWinAtLevelFiveShowsTheRatePopupOnceOnTheMap() {
        RatePrompt prompt = RatePrompt.getInstance();
        // The queue is emptied and DIALOG is set first, so invoking it runs only what this test
        // queues.
        FlowStage.DIALOG.getQueue().clear();
        FlowStage.setFirst(FlowStage.DIALOG, 1);

        // The handler is set to level 5 before NEW_WIN is passed to every registered handler.
        ResultListeners.LevelResult.resultHandler = LevelManager.getLevel(5);
        ResultListeners.resultHandlers.invoke(ResultListeners.LevelResult.NEW_WIN);
        // onStart queues the popup into DIALOG, and invoking the queue shows it.
        prompt.onStart();
        FlowStage.DIALOG.getQueue().invoke();
        assertEquals(1, shownRateScreens().size());

        // Closed without a choice; the map comes up again (a level entered and left).
        shownRateScreens().get(0).onBackPressed();
        // No new win comes between the close and this onStart.
        prompt.onStart();
        FlowStage.DIALOG.getQueue().invoke();
        assertEquals(0, shownRateScreens().size());
    }

    /**
     * Only visible RateScreen children of the top layer are collected, so a closed, hidden screen
     * does not count.
     */
    private static List<RateScreen> shownRateScreens() {
        List<RateScreen> shown = new ArrayList<>();
        for (Actor child : ViewStack.top().getChildren()) {
            if (child instanceof RateScreen && child.isVisible()) {
                shown.add((RateScreen) child);
            }
        }
        return shown;
    }
}
