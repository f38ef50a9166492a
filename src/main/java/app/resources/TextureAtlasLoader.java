/*
 * Loads TextureAtlas assets for an AssetManager in two steps. getDependencies parses the atlas
 * file into atlasData and returns one Texture descriptor per page. Each descriptor points into the
 * atlas file's folder and carries the page's format, filter and mipmap settings. After the manager
 * has loaded those textures, load attaches each one to its page and builds the atlas. The parsed
 * data is held in a field between the two calls, so for a given file they must come in that order.
 */
package app.resources;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.AssetDescriptor;

public class TextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasParameter> {

    String folder;
    TextureAtlas.TextureAtlasData atlasData;

    public TextureAtlasLoader(com.badlogic.gdx.assets.loaders.FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public com.badlogic.gdx.utils.Array<AssetDescriptor> getDependencies(String fileName, com.badlogic.gdx.files.FileHandle file, TextureAtlasParameter parameter) {
        int index = fileName.lastIndexOf('/');
        // Keeps the trailing slash: ui/main.atlas gives ui/, and a name without a slash gives an
        // empty folder.
        this.folder = fileName.substring(0, index + 1);
        com.badlogic.gdx.files.FileHandle imagesDir = new com.badlogic.gdx.files.FileHandle(this.folder);
        if (parameter != null)
            atlasData = new TextureAtlas.TextureAtlasData(file, imagesDir, parameter.flip);
        else {
            boolean flag = false;
            atlasData = new TextureAtlas.TextureAtlasData(file, imagesDir, flag);
        }

        com.badlogic.gdx.utils.Array<AssetDescriptor> dependencies = new com.badlogic.gdx.utils.Array<>();
        for (TextureAtlas.TextureAtlasData.Page page : atlasData.getPages()) {
            TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
            textureParams.format = page.format;
            textureParams.genMipMaps = page.useMipMaps;
            textureParams.minFilter = page.minFilter;
            textureParams.magFilter = page.magFilter;
            // Only the page file's name is kept, so page main.png of ui/main.atlas is queued as
            // ui/main.png.
            String path = folder.concat(page.textureFile.name());
            dependencies.add(new AssetDescriptor<>(path, Texture.class, textureParams));
        }
        return dependencies;
    }

    @Override
    public TextureAtlas load(com.badlogic.gdx.assets.AssetManager assetManager, String fileName, com.badlogic.gdx.files.FileHandle file, TextureAtlasParameter parameter) {
        for (TextureAtlas.TextureAtlasData.Page page : this.atlasData.getPages()) {

            String path = page.textureFile.path();
            // Backslashes become forward slashes, so the lookup key matches the slash-separated
            // names queued as dependencies.
            String normalizedPath = path.replaceAll("\\\\", "/");
            page.texture = assetManager.get(normalizedPath, Texture.class);
        }
        return new TextureAtlas(this.atlasData);
    }
}
