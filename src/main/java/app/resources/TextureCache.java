/*
 * Caches texture regions and atlases and maps resource names to files. getTexture checks the
 * region cache, then each loaded atlas, then the AssetManager or a file found on disk, and falls
 * back to a 1x1 white texture so it never returns null. getFile also serves as the AssetManager's
 * resolver, so queued loads go through the same mapping. That mapping can replace a name with its
 * hex digest and wrap the handle in DelegatingFileHandle. Textures created outside the manager are
 * registered in handles and disposed along with it by disposeInstance.
 */
package app.resources;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import f.GameSettings;
import com.badlogic.gdx.Gdx;

import app.log.DebugLog;

import com.badlogic.gdx.utils.Disposable;

import ui.gesture.ProgressListener;

import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 纹理与图集缓存
 */
public class TextureCache {
    private static TextureCache instance;

    private HashMap<String, TextureAtlas> atlases; //包含所有已加载的纹理图集
    /**
     * Resolving through getFile applies the platform paths and name hashing to every asset this
     * manager loads.
     */
    private final com.badlogic.gdx.assets.AssetManager assets = new com.badlogic.gdx.assets.AssetManager(TextureCache::getFile);
    private Map<String, String> hashedNames; //存储文件名到哈希名的映射
    /**
     * Owns disposables keyed by file path or colour id; disposeAll disposes each one.
     */
    private Map<Object, Disposable> handles;

    /**
     * Keyed by requested name or colour string. Regions here are not disposed directly, since
     * their textures belong to handles, the manager or an atlas.
     */
    private HashMap<String, TextureRegion> textures;
    private final ProgressListener updateListener = this::update;


    private TextureCache() {
        atlases = new HashMap<>();
        hashedNames = new HashMap<>();
        handles = new HashMap<>();
        textures = new HashMap<>();
        // Replaces the stock atlas loader, so atlas page textures are queued under the paths this
        // loader derives, using the same resolver.
        assets.setLoader(TextureAtlas.class, new TextureAtlasLoader(assets.getFileHandleResolver()));
    }

    private void disposeAll() {
        atlases.clear();
        // Unloads every asset the manager holds, including atlases and their page textures.
        assets.dispose();
        for (Map.Entry<Object, Disposable> entry : handles.entrySet()) {
            entry.getValue().dispose();
        }
        handles.clear();
    }

    private com.badlogic.gdx.files.FileHandle resolveFile(String name) {
        // Names without an extension try .png, then .jpg, then the bare name; bg/sky checks
        // bg/sky.png, bg/sky.jpg and bg/sky and returns the first that exists, or null.
        if (isExtensionless(name)) {
            com.badlogic.gdx.files.FileHandle resFile = getFile((name + ".png"));
            if (resFile != null && resFile.exists()) {
                return resFile;
            }
            resFile = getFile(name + ".jpg");
            if (resFile != null && resFile.exists()) {
                return resFile;
            }
        }
        com.badlogic.gdx.files.FileHandle resFile = getFile(name);
        if (resFile != null && resFile.exists()) {
            return resFile;
        }
        return null;
    }

    public static void register(Object key, Disposable handle) {
        getInstance().handles.put(key, handle);
    }

    /**
     * The next getInstance call creates a fresh cache with empty maps and a new manager.
     */
    public static void disposeInstance() {
        if (instance != null)
            instance.disposeAll();
        instance = null;
    }


    public static String toHexDigest(String text) {//返回字符串text的摘要，转换为十六进制字符串表示。
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] bytes = digest.digest(text.getBytes());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                int value = bytes[i] & 0xff;
                // Two uppercase hex digits per byte, high nibble first; masking with 0xff keeps
                // negative bytes positive, so byte -1 becomes FF.
                builder.append("0123456789ABCDEF".charAt((value >>> 4) & 0x0f)).append("0123456789ABCDEF".charAt(value & 0x0f));
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
        return result != null ? result : text;
    }

    private TextureRegion loadFromAtlases(String name) {

        ResourceValidator.validateFields();

        TextureRegion found = null;
        TextureAtlas.AtlasRegion region = null;
        // HashMap order decides which atlas wins when several contain the same region name.
        for (TextureAtlas atlas : this.atlases.values()) {
            region = atlas.findRegion(name);
            if (region == null && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                // Retries without the four-character extension, so icons/star.png looks up region
                // icons/star.
                int end = name.length() - 4;
                region = atlas.findRegion(name.substring(0, end));
            }
            if (region != null) {
                found = region;
                textures.put(name, region);
                break;
            }
        }
        return found;

    }

    private TextureRegion loadFromFile(String name) {//从指定的文件路径加载纹理数据，存入缓存，最后返回新加载的纹理数据对象
        TextureRegion texture = null;
        // A queued or loaded asset is finished synchronously and stays owned by the manager, so it
        // is not registered in handles.
        if (this.assets.contains(name)) {
            if (!this.assets.isLoaded(name))
                this.assets.finishLoadingAsset(name);
            texture = new TextureRegion(this.assets.get(name, Texture.class));
            this.textures.put(name, texture);
        } else {
            com.badlogic.gdx.files.FileHandle resFile = resolveFile(name); // 调用 resolveFile() 方法取文件
            if (resFile != null) {
                texture = new TextureRegion(new Texture(resFile)); // 用文件创建纹理
                this.textures.put(name, texture); // 将新创建的纹理数据对象存储到缓存
                // Registered by path so that disposeAll frees the texture created here.
                register(resFile.path(), texture.getTexture());
            }
        }
        return texture;
    }

    public static Disposable getHandle(Object key) {
        return getInstance().handles.get(key);
    }

    // GameSettings.hashedResourceNames 为真时，未排除的文件名换成哈希名，并用 DelegatingFileHandle 包装
    public static com.badlogic.gdx.files.FileHandle getFile(String name) {
        // Desktop reads from resource under the local storage path, and other platforms read
        // internal files. With hashedResourceNames set, names matching the listed suffixes or
        // starting with adimages/ keep their plain path. Other names are replaced by their hex
        // digest and wrapped, so their reads go through KeyedInputStream.
        switch (Gdx.app.getType()) {
            case Desktop:
                String path = Gdx.files.getLocalStoragePath();
                if (!GameSettings.hashedResourceNames) {
                    return new com.badlogic.gdx.files.FileHandle(path + "/resource/" + name);
                } else {
                    if (name.endsWith("") ||
                            name.endsWith(".ogg") || name.endsWith(".wav")
                            || name.startsWith("adimages/")
                    ) {
                        return new com.badlogic.gdx.files.FileHandle(path + "/resource/" + name);
                    } else {
                        TextureCache cache = TextureCache.instance;
                        // Before the singleton exists, toHexDigest is used; once it exists,
                        // hashName memoizes the result per name.
                        String file = cache == null ? toHexDigest(name) : cache.hashName(name);

                        return new DelegatingFileHandle(new com.badlogic.gdx.files.FileHandle(path + "/resource/" + file));
                    }
                }
            default:
                if (!GameSettings.hashedResourceNames) {
                    return Gdx.files.internal(name);
                } else if (name.endsWith("") ||
                        name.endsWith(".ogg") || name.endsWith(".wav")
                        || name.startsWith("adimages/")
                ) {
                    return Gdx.files.internal(name);
                } else {
                    TextureCache cache = TextureCache.instance;
                    String file = cache == null ? toHexDigest(name) : cache.hashName(name);

                    return new DelegatingFileHandle(Gdx.files.internal(file));
                }
        }
    }

    public static TextureCache getInstance() {
        if (instance == null)
            instance = new TextureCache();
        return instance;
    }

    /**
     * Looks only at the last six characters, scanning from the end: a dot there means an
     * extension, and a slash or backslash before the last character means none. a/b.png finds the
     * dot and returns false, and bg/sky hits the slash and returns true. x.abcdef has its dot
     * beyond six characters and is treated as extensionless. Index 0 is never examined.
     */
    private boolean isExtensionless(String name) {
        for (int i = name.length() - 1; i > 0; i--) {
            if (i > name.length() - 7) {
                char c = name.charAt(i);
                if (c == '.') {
                    return false;
                } else if (i < name.length() - 1 && (c == '/' || c == '\\')) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    private void update(float delta) {
        // Advances pending loads by one step per call while anything is still queued.
        if (!this.assets.isFinished()) {
            this.assets.update();
        }
    }

    /**
     * Stores each computed digest in hashedNames. If no digest is produced, the name itself is
     * returned and nothing is cached, so the next call tries again.
     */
    public String hashName(String name) {//返回字符串name的摘要，转换为十六进制字符串表示。
        String hashed = hashedNames.get(name);
        if (hashed == null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("");
                byte[] bytes = digest.digest(name.getBytes());
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < bytes.length; i++) {
                    int value = bytes[i] & 0xff;
                    builder.append("0123456789ABCDEF".charAt((value >>> 4) & 0x0f)).append("0123456789ABCDEF".charAt(value & 0x0f));
                }
                hashed = builder.toString();
                hashedNames.put(name, hashed);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (hashed == null)
                return name;
        }
        return hashed;
    }

    public com.badlogic.gdx.assets.AssetManager getAssetManager() {
        return assets;
    }

    public TextureRegion createColorTexture(com.badlogic.gdx.graphics.Color color) {
        // Keyed by color.toString(), so equal colours share one texture.
        if (textures.get(color.toString()) != null) {
            return textures.get(color.toString());
        }
        Pixmap colorData = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        colorData.setColor(color);
        colorData.fill();
        Texture texture = new Texture(colorData);
        // Nearest filtering keeps the single pixel a flat colour when stretched.
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        // The pixmap is only needed to fill the texture.
        colorData.dispose();
        TextureRegion region = new TextureRegion(texture);
        textures.put(color.toString(), region);
        // The prefix keeps colour textures apart from file paths in handles.
        register("#colorPoint:" + color.toString(), texture);
        return region;
    }

    public TextureRegion getWhiteTexture() {
        return createColorTexture(com.badlogic.gdx.graphics.Color.WHITE);
    }

    public TextureRegion getTexture(String name) {
        TextureRegion texture = null;
        if (textures.containsKey(name)) {
            texture = textures.get(name);
        } else {
            TextureRegion loaded = loadFromAtlases(name);
            if(loaded == null)
                loaded = loadFromFile(name);
            if (loaded != null) {
                texture = loaded;
                textures.put(name, loaded);
            } else {
                if (GameSettings.debug) {
                    DebugLog.printError("Not found texture of name:" + name);
                    PrintStream err = DebugLog.err;
                    // In debug builds DebugLog.err is switched to System.out before the stack is
                    // printed.
                    if (err != System.out)
                        DebugLog.err = System.out;
                    DebugLog.printStackAt(3);
                }
                // A missing texture falls back to white instead of null. It is not cached under
                // the missing name, so each call repeats the lookup.
                texture = getWhiteTexture();
            }
        }
        return texture;
    }

    /**
     * Passing load as false only queues the atlas. It is added to atlases by a later call once it
     * has loaded, either through update or through a call with load true.
     */
    public void loadAtlas(String name, boolean load) {
        if (this.atlases.containsKey(name))
            return;
        if (!this.assets.isLoaded(name)) {
            if (!this.assets.contains(name)) {
                com.badlogic.gdx.files.FileHandle file = getFile(name);
                if (file == null || !file.exists()) {
                    System.out.println("File[" + name + "] not exists! break loadAtlas.");
                    return;
                } else {
                    System.out.println("File[" + name + "] exists!");
                }
                this.assets.load(name, TextureAtlas.class);
            }
            if (!load)
                return;
            this.assets.finishLoadingAsset(name);
        }
        TextureAtlas atlas = this.assets.get(name, TextureAtlas.class);
        for (Texture texture : atlas.getTextures()) {
            // Every page texture gets linear filtering, overriding the atlas file's own setting.
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        this.atlases.put(name, atlas);
    }

    /**
     * 只加载路径中包含 dbres 的图集
     * @param name
     * @param load
     */
    public void loadDbAtlas(String name, boolean load) {
        // Same steps as loadAtlas, except that names without dbres are ignored.
        if (this.atlases.containsKey(name)||!name.contains("dbres"))
            return;
        if (!this.assets.isLoaded(name)) {
            if (!this.assets.contains(name)) {
                com.badlogic.gdx.files.FileHandle file = getFile(name);
                if (file == null || !file.exists()) {
                    if(name.contains("dbres")) System.out.println("File[" + name + "] not exists! break loadAtlas.");
                    return;
                } else {
                    System.out.println("File[" + name + "] exists!");
                }
                this.assets.load(name, TextureAtlas.class);
            }
            if (!load)
                return;
            this.assets.finishLoadingAsset(name);
        }
        TextureAtlas atlas = this.assets.get(name, TextureAtlas.class);
        for (Texture texture : atlas.getTextures()) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        this.atlases.put(name, atlas);
    }
}
