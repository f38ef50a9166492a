/*
 * Wraps one string key of a libGDX Preferences store. get falls back to defaultValue, which starts
 * empty, and a set stays in memory until the returned store is flushed.
 */
package prefs;

import com.badlogic.gdx.Preferences;

/**
 * A string saved under one key of a store. Setters return the store so that callers can flush.
 */
public class AvatarState {
    private final String key;
    private final Preferences store;
    public String defaultValue = "";

    public AvatarState(String key, Preferences store) {
        this.key = key;
        this.store = store;
    }

    public String get() {
        return get(defaultValue);
    }

    public String get(String def) {
        return store.getString(key, def);
    }

    public Preferences set(String value) {
        return store.putString(key, value);
    }
}
