/*
 * Turns an id into a key by formatting it into keyFormat, so one store holds a whole family of
 * flags. An id never written reads as false.
 */
package prefs;

import com.badlogic.gdx.Preferences;

/**
 * Booleans saved per id; the key is the key format filled with the id (e.g. "GS_%s").
 */
public class FlagPrefs {
    private final String keyFormat;
    private final Preferences store;

    public FlagPrefs(String keyFormat, Preferences store) {
        this.keyFormat = keyFormat;
        this.store = store;
    }

    /**
     * With "GS_%s" and id 7, the key is "GS_7".
     */
    private String keyOf(Object id) {
        return String.format(keyFormat, id);
    }

    public boolean get(Object id) {
        return get(id, false);
    }

    public boolean get(Object id, boolean def) {
        return store.getBoolean(keyOf(id), def);
    }

    public Preferences put(Object id, boolean value) {
        return store.putBoolean(keyOf(id), value);
    }
}
