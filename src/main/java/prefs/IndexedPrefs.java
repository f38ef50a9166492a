/*
 * Turns an id into a key by formatting it into keyFormat, so one store holds a family of ints. An
 * id never written reads as 0, and the store is public so callers can flush it.
 */
package prefs;

import com.badlogic.gdx.Preferences;

/**
 * Ints saved per id; the key is the key format filled with the id (e.g. "I%d").
 */
public class IndexedPrefs {
    private final String keyFormat;
    public final Preferences store;

    public IndexedPrefs(String keyFormat, Preferences store) {
        this.keyFormat = keyFormat;
        this.store = store;
    }

    /**
     * With "I%d" and id 3, the key is "I3"; %d needs an integer id, or String.format throws.
     */
    private String keyOf(Object id) {
        return String.format(keyFormat, id);
    }

    public int get(Object id) {
        return get(id, 0);
    }

    public int get(Object id, int def) {
        return store.getInteger(keyOf(id), def);
    }

    public Preferences put(Object id, int value) {
        return store.putInteger(keyOf(id), value);
    }
}
