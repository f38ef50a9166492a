package app.resources;

import e2.k_2;
import e2.m_2;

import f2.o_2;
import f2.p_2;

import f.g_2;
import f.j_2;

import app.log.DebugLog;
import app.toolkit.ConsolePrinter;

import log.l_2;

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

    private HashMap<String, o_2> atlases; //包含所有已加载的纹理图集
    private final y0.d_2 assets = new y0.d_2(TextureCache::getFile);
    private Map<String, String> hashedNames; //存储文件名到哈希名的映射
    private Map<Object, l_2> handles;

    private HashMap<String, p_2> textures;
    private final ProgressListener updateListener = this::update;


    private TextureCache() {
        atlases = new HashMap<>();
        hashedNames = new HashMap<>();
        handles = new HashMap<>();
        textures = new HashMap<>();
        assets.n0(o_2.class, new TextureAtlasLoader(assets.A()));
    }

    private void disposeAll() {
        atlases.clear();
        assets.dispose();
        for (Map.Entry<Object, l_2> entry : handles.entrySet()) {
            entry.getValue().dispose();
        }
        handles.clear();
    }

    private r1.a_2 resolveFile(String name) {
        if (isExtensionless(name)) {
            r1.a_2 resFile = getFile((name + ".png"));
            if (resFile != null && resFile.f()) {
                return resFile;
            }
            resFile = getFile(name + ".jpg");
            if (resFile != null && resFile.f()) {
                return resFile;
            }
        }
        r1.a_2 resFile = getFile(name);
        if (resFile != null && resFile.f()) {
            return resFile;
        }
        return null;
    }

    public static void register(Object key, l_2 handle) {
        getInstance().handles.put(key, handle);
    }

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
                builder.append("0123456789ABCDEF".charAt((value >>> 4) & 0x0f)).append("0123456789ABCDEF".charAt(value & 0x0f));
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
        return result != null ? result : text;
    }

    private p_2 loadFromAtlases(String name) {

        ResourceValidator.validateFields();

        p_2 found = null;
        o_2.a_2 region = null;
        for (o_2 atlas : this.atlases.values()) {
            region = atlas.c(name);
            if (region == null && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                int end = name.length() - 4;
                region = atlas.c(name.substring(0, end));
            }
            if (region != null) {
                found = region;
                textures.put(name, region);
                break;
            }
        }
        return found;

    }

    private p_2 loadFromFile(String name) {//从指定的文件路径加载纹理数据，存入缓存，最后返回新加载的纹理数据对象
        p_2 texture = null;
        if (this.assets.h(name)) {
            if (!this.assets.W(name))
                this.assets.k(name);
            texture = new p_2(this.assets.n(name, m_2.class));
            this.textures.put(name, texture);
        } else {
            r1.a_2 resFile = resolveFile(name); // 调用 resolveFile() 方法取文件
            if (resFile != null) {
                texture = new p_2(new m_2(resFile)); // 用文件创建纹理
                this.textures.put(name, texture); // 将新创建的纹理数据对象存储到缓存
                register(resFile.p(), texture.f());
            }
        }
        return texture;
    }

    public static l_2 getHandle(Object key) {
        return getInstance().handles.get(key);
    }

    // g_2.o 为真时，未排除的文件名换成哈希名，并用 DelegatingFileHandle 包装
    public static r1.a_2 getFile(String name) {
        switch (j_2.a.getType()) {
            case Desktop:
                String path = j_2.e.d();
                if (!g_2.o) {
                    return new r1.a_2(path + "/resource/" + name);
                } else {
                    if (name.endsWith("") ||
                            name.endsWith(".ogg") || name.endsWith(".wav")
                            || name.startsWith("adimages/")
                    ) {
                        return new r1.a_2(path + "/resource/" + name);
                    } else {
                        TextureCache cache = TextureCache.instance;
                        String file = cache == null ? toHexDigest(name) : cache.hashName(name);

                        return new DelegatingFileHandle(new r1.a_2(path + "/resource/" + file));
                    }
                }
            default:
                if (!g_2.o) {
                    return j_2.e.a(name);
                } else if (name.endsWith("") ||
                        name.endsWith(".ogg") || name.endsWith(".wav")
                        || name.startsWith("adimages/")
                ) {
                    return j_2.e.a(name);
                } else {
                    TextureCache cache = TextureCache.instance;
                    String file = cache == null ? toHexDigest(name) : cache.hashName(name);

                    return new DelegatingFileHandle(j_2.e.a(file));
                }
        }
    }

    public static TextureCache getInstance() {
        if (instance == null)
            instance = new TextureCache();
        return instance;
    }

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
        if (!this.assets.V()) {
            this.assets.s0();
        }
    }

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

    public y0.d_2 getAssetManager() {
        return assets;
    }

    public p_2 createColorTexture(e2.b_2 color) {
        if (textures.get(color.toString()) != null) {
            return textures.get(color.toString());
        }
        k_2 colorData = new k_2(1, 1, k_2.c_2.RGBA8888);
        colorData.z(color);
        colorData.h();
        m_2 texture = new m_2(colorData);
        texture.o(m_2.b_2.Nearest, m_2.b_2.Nearest);
        colorData.dispose();
        p_2 region = new p_2(texture);
        textures.put(color.toString(), region);
        register("#colorPoint:" + color.toString(), texture);
        return region;
    }

    public p_2 getWhiteTexture() {
        return createColorTexture(e2.b_2.e);
    }

    public p_2 getTexture(String name) {
        p_2 texture = null;
        if (textures.containsKey(name)) {
            texture = textures.get(name);
        } else {
            p_2 loaded = loadFromAtlases(name);
            if(loaded == null)
                loaded = loadFromFile(name);
            if (loaded != null) {
                texture = loaded;
                textures.put(name, loaded);
            } else {
                if (g_2.i) {
                    ConsolePrinter.printZero("Not found texture of name:" + name);
                    PrintStream err = DebugLog.err;
                    if (err != System.out)
                        DebugLog.err = System.out;
                    DebugLog.printStackAt(3);
                }
                texture = getWhiteTexture();
            }
        }
        return texture;
    }

    public void loadAtlas(String name, boolean load) {
        if (this.atlases.containsKey(name))
            return;
        if (!this.assets.W(name)) {
            if (!this.assets.h(name)) {
                r1.a_2 file = getFile(name);
                if (file == null || !file.f()) {
                    System.out.println("File[" + name + "] not exists! break loadAtlas.");
                    return;
                } else {
                    System.out.println("File[" + name + "] exists!");
                }
                this.assets.d0(name, o_2.class);
            }
            if (!load)
                return;
            this.assets.k(name);
        }
        o_2 atlas = this.assets.n(name, o_2.class);
        for (m_2 texture : atlas.h()) {
            texture.o(m_2.b_2.Linear, m_2.b_2.Linear);
        }
        this.atlases.put(name, atlas);
    }

    /**
     * 只加载路径中包含 dbres 的图集
     * @param name
     * @param load
     */
    public void loadDbAtlas(String name, boolean load) {
        if (this.atlases.containsKey(name)||!name.contains("dbres"))
            return;
        if (!this.assets.W(name)) {
            if (!this.assets.h(name)) {
                r1.a_2 file = getFile(name);
                if (file == null || !file.f()) {
                    if(name.contains("dbres")) System.out.println("File[" + name + "] not exists! break loadAtlas.");
                    return;
                } else {
                    System.out.println("File[" + name + "] exists!");
                }
                this.assets.d0(name, o_2.class);
            }
            if (!load)
                return;
            this.assets.k(name);
        }
        o_2 atlas = this.assets.n(name, o_2.class);
        for (m_2 texture : atlas.h()) {
            texture.o(m_2.b_2.Linear, m_2.b_2.Linear);
        }
        this.atlases.put(name, atlas);
    }
}
