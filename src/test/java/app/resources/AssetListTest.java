/*
 * Checks that every asset path named by the game's own lists resolves to a real file. Each test
 * gathers one list's paths and hands them to assertAllExist. asset() resolves a path against the
 * class path first and falls back to the source assets folder, so the tests run from a built class
 * path as well as from the project directory. A failure reports every missing path at once rather
 * than only the first.
 */
package app.resources;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.constants.RES$sound$se;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.toolkit.StringUtils;
import game2.AnimEffect;
import game2.Atlas;

/**
 * Every file that the code's own asset lists name ships in the assets (src/main/assets, on the
 * class path): the atlases of game2.Atlas with their page images, the sound effects that
 * SoundManager.loadAllEffects loads from RES$sound$se, and the frames of every game2.AnimEffect.
 */
public class AssetListTest {

    /** The asset as a file: from the class path, else from the assets folder. */
    private static File asset(String path) {
        URL url = AssetListTest.class.getClassLoader().getResource(path);
        // Only a file: URL can become a File; a resource in a jar, or a URI that fails to convert,
        // falls back to the folder path.
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI());
            } catch (Exception ignored) {
                // fall through to the folder
            }
        }
        return new File("src/main/assets", path);
    }

    private static void assertAllExist(String list, List<String> paths) {
        // An empty list fails as well, so a list that names nothing cannot pass vacuously.
        assertFalse(list + " names no file", paths.isEmpty());
        List<String> missing = new ArrayList<>();
        for (String path : paths) {
            if (!asset(path).isFile()) missing.add(path);
        }
        assertTrue(list + " names missing files: " + missing, missing.isEmpty());
    }

    @Test
    public void atlasesAndTheirPagesExist() {
        List<String> paths = new ArrayList<>();
        for (Atlas atlas : Atlas.values()) paths.add(atlas.path);
        // The names from getTextureAtlasNames are checked as files too, besides each constant's
        // own path.
        paths.addAll(Atlas.getTextureAtlasNames());
        assertAllExist("game2.Atlas", paths);

        for (Atlas atlas : Atlas.values()) {
            FileHandle file = new FileHandle(asset(atlas.path));
            // Parses the atlas text with its images resolved in the atlas file's own folder; false
            // is the flip flag of TextureAtlasData.
            TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(file, file.parent(), false);
            assertFalse(atlas.path + " has no regions", data.getRegions().isEmpty());
            for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
                // Page file names come from the atlas text, so this catches a page image that is
                // missing while the atlas file itself exists.
                assertTrue(atlas.path + " page " + page.textureFile.name(), page.textureFile.exists());
            }
        }
    }

    @Test
    public void soundEffectsExist() throws Exception {
        // The same fields SoundManager.loadAllEffects loads: names holding '$' are skipped.
        List<String> paths = new ArrayList<>();
        for (Field field : RES$sound$se.class.getDeclaredFields()) {
            // Only static fields whose names contain no '$' are read; get(null) then returns the
            // static value.
            if (!Modifier.isStatic(field.getModifiers()) || field.getName().contains("$")) continue;
            paths.add((String) field.get(null));
        }
        assertAllExist("RES$sound$se", paths);
    }

    @Test
    public void animationFramesExist() {
        // AnimationCache.getAnimation loads frames 1 to getFrameCount() of each path.
        List<String> paths = new ArrayList<>();
        for (AnimEffect effect : AnimEffect.values()) {
            // Frames run from 1 through getFrameCount inclusive: for a path with one format slot
            // and 3 frames, it yields the path formatted with 1, 2 and 3.
            for (int i = 1; i <= effect.getFrameCount(); i++) {
                paths.add(StringUtils.format(effect.getPath(), i));
            }
        }
        assertAllExist("game2.AnimEffect", paths);
    }
}
