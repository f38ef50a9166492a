/*
 * Wraps one int key of a Preferences store; reads fall back to defaultValue, which is 0 unless a
 * caller changes it.
 */
package prefs;

import com.badlogic.gdx.Preferences;

/**
 * An int saved under one key of a store. Setters return the store so that callers can flush.
 */
public class IntState {
    private final String key;
    private final Preferences store;
    public int defaultValue;

    public IntState(String key, Preferences store) {
        this.key = key;
        this.store = store;
    }

    public int get() {
        return get(defaultValue);
    }

    public int get(int def) {
        return store.getInteger(key, def);
    }

    public Preferences set(int value) {
        return store.putInteger(key, value);
    }

    /**
     * This is a read-modify-write: with 5 saved, add(3) writes 8, and a missing key starts from
     * defaultValue.
     */
    public Preferences add(int delta) {
        return set(get() + delta);
    }
}
