/*
 * Starts the game with the map's notices marked seen and the first-in-game guide done. It then
 * pushes the map and steps the root so the map's flow runs. It calls DebugMenu.showLevelScreen
 * directly and looks for a visible DebugScreen on the top layer. The screen must hold the "task"
 * and "PassActive" rows.
 */
package game3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.services.LifecycleServices;

import app.game.play.GameScene;
import app.ui.popup.ViewStack;
import app.ui2.DebugScreen;
import data.store.TokenKeys;
import game2.Guide;
import testing.HeadlessGame;

/**
 * The map's debug menu: once the map is up its flow builds the debug screen with the rows the
 * tasks and the pass register, and the map's DEBUG label (shown only in debug mode, which stays
 * off) opens it through DebugMenu.showLevelScreen.
 */
public class DebugMenuTest {
    @BeforeClass
    public static void startHeadless() {
        // The notices are written and flushed before the game reads its runtime state.
        HeadlessGame.start(HeadlessGame.inert(engine.PlatformApi.class), () -> {
            // The map's announcements seen, so its flow goes on.
            for (String notice : new String[]{"noticeSignIn", "noticeItem", "noticeExchange"}) {
                TokenKeys.getRuntimeToken().putBoolean(notice, true).flush();
            }
        });
        // The guide is marked done after the start and before the map is pushed.
        Guide.FirstInGame.markDone();
        // The services the start brings up (factory/StartupService).
        LifecycleServices.getInstance();
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void theDebugScreenShowsTheTaskAndPassRows() {
        ViewStack.push(GameScene.getInstance());
        // Three acts of 0.3 s, 0.9 s in all, give the map's flow time to build the debug screen
        // before the menu is asked for.
        for (int i = 0; i < 3; i++) {
            ViewStack.getRoot().act(0.3f);
        }
        DebugMenu.showLevelScreen();
        DebugScreen screen = null;
        // If several match, the last visible DebugScreen under the top layer is kept.
        for (Actor child : ViewStack.top().getChildren()) {
            if (child instanceof DebugScreen && child.isVisible()) {
                screen = (DebugScreen) child;
            }
        }
        assertNotNull(screen);
        // The rows are found by their text in the screen.
        assertTrue(HeadlessGame.shows(screen, "task"));
        assertTrue(HeadlessGame.shows(screen, "PassActive"));
    }
}
