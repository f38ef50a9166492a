/*
 * Launches the full game headless and sets the server's version one above this build's version
 * code. It then polls the title screen on the game thread until an update dialog shows, clicks its
 * Ok on the game thread, and polls again for the Play button. Stopping the game sits in a finally
 * block, so a failed assertion still shuts the game down for later tests.
 */
package app.game.play;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.popup.ViewStack;
import app.ui2.UpgradeDialog;
import netcore.ScoreManager;
import platform.AppConfig;
import testing.HeadlessGame;
import ui2.GreenButton;
import ui2.ScalableButton;

/**
 * When the server names a newer version than this build (and no forced one), the title screen
 * offers the update after loading; its Ok leaves the offer and shows the Play button.
 */
public class VersionCheckTest {
    /** The title's visible child of the given type, read on the game's own thread. */
    private static <T extends Actor> T onTitle(Class<T> type) throws InterruptedException {
        // A holder array, because the posted runnable writes the result on the game thread while
        // this thread reads it.
        Object[] found = new Object[1];
        // Up to 600 polls 100 ms apart, about a minute, ending early once something is found.
        for (int i = 0; i < 600 && found[0] == null; i++) {
            Gdx.app.postRunnable(() -> {
                if (ViewStack.top() instanceof TitleScene) {
                    for (Actor child : ViewStack.top().getChildren()) {
                        // The loop does not stop at a match, so the last visible child of the type
                        // wins.
                        if (type.isInstance(child) && child.isVisible()) {
                            found[0] = child;
                        }
                    }
                }
            });
            Thread.sleep(100);
        }
        // Null if nothing showed in time; casting null gives null, which the caller's
        // assertNotNull reports.
        return type.cast(found[0]);
    }

    @Test
    public void newerVersionIsOfferedBeforePlay() throws InterruptedException {
        HeadlessGame.launch();
        // Newer than the version code that the launch gives this build.
        ScoreManager.minorVersion = AppConfig.versionCode + 1;
        try {
            UpgradeDialog dialog = onTitle(UpgradeDialog.class);
            assertNotNull("no update offered", dialog);
            // The click runs on the game thread, like the polling, so the UI is touched only
            // there.
            Gdx.app.postRunnable(() -> clickOk(dialog));
            assertNotNull("no Play button", onTitle(GreenButton.class));
            assertTrue(ScoreManager.updateSkipped);
        } finally {
            HeadlessGame.stop();
        }
    }

    /** Clicks the first shown button under the actor (the dialog's only one is Ok). */
    private static boolean clickOk(Actor actor) {
        // Hidden actors and their whole subtrees are skipped.
        if (!actor.isVisible()) {
            return false;
        }
        if (actor instanceof ScalableButton) {
            ((ScalableButton) actor).click();
            return true;
        }
        // Depth-first, so the first visible button in child order is the one clicked.
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
                if (clickOk(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
