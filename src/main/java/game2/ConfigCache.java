/*
 * Memoises libGDX Preferences by name, so each name is opened through Gdx.app only once. The cache
 * map is not created here and must be assigned before the first call.
 */
package game2;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.Gdx;

import java.util.Map;

public class ConfigCache {
    public static Map<String, Preferences> cache;

    public static Preferences getOrCreate(String s) {
        Preferences store = cache.get(s);
        if (store == null) {
            store = Gdx.app.getPreferences(s);
            cache.put(s, store);
        }
        return store;
    }


}
