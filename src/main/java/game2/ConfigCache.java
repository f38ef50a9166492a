package game2;

import platform.KeyValueStore;

import platform.TaskRunner;

import java.util.Map;

public class ConfigCache {
    public static Map<String, KeyValueStore> cache;

    public static KeyValueStore getOrCreate(String s) {
        KeyValueStore store = cache.get(s);
        if (store == null) {
            store = TaskRunner.app.getStore(s);
            cache.put(s, store);
        }
        return store;
    }


}
