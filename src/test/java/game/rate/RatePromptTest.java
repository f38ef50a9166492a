package game.rate;

import static org.junit.Assert.assertTrue;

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
 * A first win at level 5 queues the rating popup for the map's dialog phase.
 */
public class RatePromptTest {
    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start(HeadlessGame.inert(engine.PlatformApi.class),
                () -> TokenKeys.getGraphToken().remove("RATES"));
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void newWinAtLevelFiveShowsTheRatePopupOnTheMap() {
        RatePrompt prompt = RatePrompt.getInstance();
        FlowStage.DIALOG.getQueue().clear();
        FlowStage.setFirst(FlowStage.DIALOG, 1);

        ResultListeners.LevelResult.resultHandler = LevelManager.getLevel(5);
        ResultListeners.resultHandlers.invoke(ResultListeners.LevelResult.NEW_WIN);
        prompt.onStart();
        FlowStage.DIALOG.getQueue().invoke();

        boolean shown = false;
        for (Actor child : ViewStack.top().getChildren()) {
            shown |= child instanceof RateScreen && child.isVisible();
        }
        assertTrue(shown);
    }
}
