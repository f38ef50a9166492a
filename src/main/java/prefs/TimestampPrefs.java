/*
 * Wraps one long key of a Preferences store. A key never written reads as 0, or as the given
 * default, and set stays in memory until the store is flushed.
 */
package prefs;

import com.badlogic.gdx.Preferences;

/**
 * A time in milliseconds saved under one key of a store. Setters return the store so that callers
 * can flush.
 */
public class TimestampPrefs {
    private final String key;
    private final Preferences store;

    public TimestampPrefs(String key, Preferences store) {
        this.key = key;
        this.store = store;
    }

    public long get() {
        return get(0L);
    }

    public long get(long def) {
        return store.getLong(key, def);
    }

    public Preferences set(long time) {
        return store.putLong(key, time);
    }
}
