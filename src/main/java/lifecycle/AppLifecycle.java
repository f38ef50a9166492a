/*
 * A single static entry point through which the game closes the app via libGDX.
 */
package lifecycle;

import com.badlogic.gdx.Gdx;

/**
 * Ends the app.
 */
public class AppLifecycle {
    /** Asks libGDX to close the app once the current frame is done. */
    public static void exit() {
        Gdx.app.exit();
    }
}
