/*
 * Keeps the key format and the Preferences store passed to its constructor, both fixed for the
 * object's lifetime.
 */
package prefs;

import com.badlogic.gdx.Preferences;

/**
 * Int table saved per id under a key format (e.g. "IT%d").
 */
public class IntTablePrefs {
    private final String keyFormat;
    private final Preferences store;

    public IntTablePrefs(String keyFormat, Preferences store) {
        this.keyFormat = keyFormat;
        this.store = store;
    }
}
