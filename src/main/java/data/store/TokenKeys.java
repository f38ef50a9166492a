package data.store;

import storage.KeyValueStore;

/**
 * Each accessor maps to a fixed store name; changing a name makes previously saved data
 * unreachable.
 */
public class TokenKeys {
    public static KeyValueStore getMainToken() {
        return ResourceCache.get("Ag1f5n");
    }
    public static KeyValueStore getGiftToken() {
        return ResourceCache.get("FGift");
    }
    public static KeyValueStore getStateToken() {
        return ResourceCache.get("sCCP1dv");
    }
    public static KeyValueStore getRecordToken() {
        return ResourceCache.get("HQeDom6");
    }
    public static KeyValueStore getRuntimeToken() {
        return ResourceCache.get("rq1ujUQ");
    }
    public static KeyValueStore getGraphToken() {
        return ResourceCache.get("DGbjDu");
    }
    public static KeyValueStore getAuxToken() {
        return ResourceCache.get("vu8rzxL");
    }
}
