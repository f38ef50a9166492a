/*
 * Launches the game the way a launcher would, then polls from the test thread. Every 100 ms it
 * posts a runnable that records the top view layer's class each time it changes. The loop ends
 * once TitleScene appears or after 600 polls, about 60 s. The first class recorded must be
 * SplashScene and the last TitleScene.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

import app.game.play.SplashScene;
import app.game.play.TitleScene;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import testing.HeadlessGame;

/**
 * The application listener, started as a launcher starts it (headless here), shows the splash
 * and then the title screen. No server listens, so the splash goes on by its offline path.
 */
public class GameStartTest {
    @Test
    public void showsSplashThenTitle() throws InterruptedException {
        // As the try launcher: the integrity checks' exit requests are logged, the test goes on.
        HeadlessGame.launch();
        // The top layer, read on the game's own thread, each time it changes.
        List<Class<?>> tops = new ArrayList<>();
        // The game is stopped in the finally block even when the wait is interrupted.
        try {
            for (int i = 0; i < 600 && !tops.contains(TitleScene.class); i++) {
                Gdx.app.postRunnable(() -> {
                    ViewLayer top = ViewStack.top();
                    Class<?> type = top == null ? null : top.getClass();
                    // The game thread adds to the list and the test thread reads it, so both take
                    // its lock.
                    synchronized (tops) {
                        // Only a change of top is recorded, so a scene that stays up over many
                        // polls is listed once. A null top is skipped.
                        if (type != null && (tops.isEmpty() || tops.get(tops.size() - 1) != type)) {
                            tops.add(type);
                        }
                    }
                });
                Thread.sleep(100);
            }
        } finally {
            HeadlessGame.stop();
        }
        synchronized (tops) {
            // At least two entries are needed so the splash and the title are different records.
            assertTrue("top layers: " + tops, tops.size() >= 2);
            assertEquals(SplashScene.class, tops.get(0));
            assertEquals(TitleScene.class, tops.get(tops.size() - 1));
        }
    }
}
