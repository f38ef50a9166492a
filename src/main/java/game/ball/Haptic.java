/*
 * A singleton created on first use around one fixed vibration pulse. vibrate() does nothing when
 * Gdx.input is null.
 */
package game.ball;

import com.badlogic.gdx.Gdx;

/**
 * A short buzz of the device when the player picks something up in a level.
 */
public class Haptic {
    /**
     * Pulse length in milliseconds, passed straight to Gdx.input.vibrate.
     */
    private static final int PULSE_MILLIS = 40;

    private static Haptic instance;

    public static Haptic getInstance() {
        if (instance == null) {
            instance = new Haptic();
        }
        return instance;
    }

    public void vibrate() {
        // Desktop and headless backends have no vibrator; input may also be missing in tests.
        if (Gdx.input != null) {
            Gdx.input.vibrate(PULSE_MILLIS);
        }
    }
}
