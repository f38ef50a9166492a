/*
 * Wraps TextureCache and its AssetManager to load particle effects, textures and files.
 * loadParticle loads an effect synchronously and, the first time a file is seen, rewires its
 * emitter images to load from the effect's own folder with linear filtering. It then hands out a
 * reset copy. The other methods forward to TextureCache, with toTextureAtlasPath deriving the
 * atlas path used when marking atlases retained.
 */
package game.core;

import app.resources.TextureCache;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import app.log.DebugLog;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ResourceLoader {
    /**
     * Particle files whose emitters already have sprites attached. The AssetManager keeps the
     * loaded effect, so the rewiring persists and is not repeated.
     */
    private static final Set<String> loadedPaths = new HashSet<>();

    public static AssetManager getAssetManager() {
        return TextureCache.getInstance().getAssetManager();
    }

    public static void addListener(Object key, Disposable listener) {
        TextureCache.register(key, listener);
    }

    public static TextureRegion getRenderer(Color textureName) {
        return TextureCache.getInstance().createColorTexture(textureName);
    }

    public static ParticleEffect loadParticle(String filename) {
        // finishLoadingAsset blocks until this one asset is loaded, so a ready effect is available
        // on the same call.
        if (!getAssetManager().isLoaded(filename, ParticleEffect.class)) {
            getAssetManager().load(filename, ParticleEffect.class);
            try {
                getAssetManager().finishLoadingAsset(filename);
            } catch (Exception ex) {
                DebugLog.printError("RM", "载入粒子[", filename, "] 出错,使用空粒子");
                ex.printStackTrace();
                // A failed load returns an empty effect and skips the sprite step, so callers
                // never get null.
                return new ParticleEffect();
            }
        }
        ParticleEffect particle = getAssetManager().get(filename, ParticleEffect.class);
        if (!loadedPaths.contains(filename)) {
            DebugLog.print(ResourceLoader.class, "载入粒子:", filename);
            // Folder of the particle file with its trailing slash, e.g. 'particle/' for
            // 'particle/fire.p'; with no slash the prefix is empty.
            String prefix = filename.substring(0, filename.lastIndexOf('/') + 1);
            for (int i = 0; i < particle.getEmitters().size; ++i) {
                ParticleEmitter e = (ParticleEmitter) particle.getEmitters().get(i);
                Array<Sprite> list = new Array<>();
                if (e.getImagePaths().size > 0) {
                    Iterator<String> it = e.getImagePaths().iterator();
                    while (it.hasNext()) {
                        // Keeps only the image's file name and places it under that folder:
                        // 'art\spark.png' listed in 'particle/fire.p' becomes
                        // 'particle/spark.png'.
                        String s = it.next();
                        s = s.replace('\\', '/');
                        File file = new File(s);
                        s = file.getName();
                        s = prefix + s;
                        TextureRegion texture = loadLinearTexture(s);
                        list.add(new Sprite(texture));
                    }
                }
                // An emitter with no image paths gets an empty sprite list.
                e.setSprites(list);
                loadedPaths.add(filename);
            }
        }

        particle.reset();
        // Callers get a copy, so each can run and place its own instance without touching the
        // cached original.
        return new ParticleEffect(particle);
    }


    /**
     * 读取文件
     *
     * @param assetPath 文件路径
     * @return 文件句柄
     */
    public static FileHandle getAtlas(String assetPath) {
        // Also used for the stage config and music files, not just atlases.
        return TextureCache.getFile(assetPath);
    }

    /**
     * Inputs shorter than five characters make substring throw.
     */
    public static String toTextureAtlasPath(String atlasPath) {
        // Drops the last five characters, so "images/dbres/loading.json" becomes
        // "images/dbres/loading_texture.atlas".
        String path = atlasPath.substring(0, atlasPath.length() - 5) + "_texture.atlas";
        return path;
    }

    public static void setAssetRetained(String path, boolean retained) {
        // The flag goes straight to TextureCache.loadDbAtlas; setTextureAtlasRetained applies it
        // to the atlas derived from a json path.
        TextureCache.getInstance().loadDbAtlas(path, retained);
    }

    public static void setTextureAtlasRetained(String path, boolean retained) {
        setAssetRetained(toTextureAtlasPath(path), retained);
    }

    public static TextureRegion loadLinearTexture(String path) {
        TextureRegion texture = TextureCache.getInstance().getTexture(path);
        // Only the min filter is checked before both are set. The filter is set on the shared
        // Texture, so every region cut from it becomes linear too.
        if (texture.getTexture().getMinFilter() != Texture.TextureFilter.Linear) {
            texture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return texture;
    }

}
