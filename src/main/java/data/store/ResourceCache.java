/*
 * Caches one Preferences store per name in a lazily created singleton, so every caller asking for
 * the same name shares one instance. Debug builds get a plain store under a prefixed name, and
 * other builds an encrypted one. The class also offers a recursive file-deletion helper.
 */
package data.store;

import com.badlogic.gdx.Preferences;
import game2.ConfigCache;
import game2.EncryptedPrefs;
import game3.DebugMenu;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ResourceCache {
    private static ResourceCache instance;
    final Map<String, Preferences> textureCache;
    final Map<Preferences, Map<String, Object>> metadataCache;

    private ResourceCache() {
        this.textureCache = new HashMap<String, Preferences>();
        this.metadataCache = new HashMap<Preferences, Map<String, Object>>();
    }

    /**
     * Deletes the files at every depth below dir. The directories themselves are left in place. A
     * missing dir, or a listing that returns null, does nothing.
     */
    public static void deleteRecursively(final File dir) {
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }

    private static ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }

    public static Preferences get(final String textureName) {
        return getInstance().loadTexture(textureName);
    }

    /**
     * The first request for a name creates the store and caches it, and later requests return that
     * same object.
     */
    Preferences loadTexture(final String name) {
        Preferences texture = this.textureCache.get(name);
        if (texture == null) {
            // Debug builds use a prefixed plain store, release builds the encrypted one
            if (DebugMenu.DebugLog.isDebugBuild()) {
                texture = ConfigCache.getOrCreate("MJ__" + name);
            } else {
                texture = EncryptedPrefs.getInstance(name);
            }
            this.textureCache.put(name, texture);
        }
        return texture;
    }
}
