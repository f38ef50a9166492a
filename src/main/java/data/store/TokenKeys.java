/*
 * Names the store used by each persistent area. Each getter returns the ResourceCache instance for
 * a fixed name, so repeated calls return the same Preferences object.
 */
package data.store;

import com.badlogic.gdx.Preferences;

public class TokenKeys {
    public static Preferences getMainToken() {
        return ResourceCache.get("Ag1f5n");
    }
    public static Preferences getGiftToken() {
        return ResourceCache.get("FGift");
    }
    public static Preferences getStateToken() {
        return ResourceCache.get("sCCP1dv");
    }
    public static Preferences getRecordToken() {
        return ResourceCache.get("HQeDom6");
    }
    public static Preferences getRuntimeToken() {
        return ResourceCache.get("rq1ujUQ");
    }
    public static Preferences getGraphToken() {
        return ResourceCache.get("DGbjDu");
    }
    public static Preferences getAuxToken() {
        return ResourceCache.get("vu8rzxL");
    }
}
