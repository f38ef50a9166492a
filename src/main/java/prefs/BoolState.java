/*
 * Wraps one boolean key of a Preferences store. A key never written reads as false, or as the
 * given default, and set stays in memory until the returned store is flushed.
 */
package prefs;

import com.badlogic.gdx.Preferences;

/**
 * A boolean saved under one key of a store. Setters return the store so that callers can flush.
 */
public class BoolState {
    private final String key;
    private final Preferences store;

    public BoolState(String key, Preferences store) {
        this.key = key;
        this.store = store;
    }

    public boolean get() {
        return get(false);
    }

    public boolean get(boolean def) {
        return store.getBoolean(key, def);
    }

    public Preferences set(boolean value) {
        return store.putBoolean(key, value);
    }
}
