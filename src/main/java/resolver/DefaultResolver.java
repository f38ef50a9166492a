/*
 * Resolves every asset file name to a libGDX internal file handle, read from the application's
 * packaged internal files.
 */
package resolver;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.files.FileHandle;

/**
 * 默认的资源解析器.
 */
public class DefaultResolver implements FileHandleResolver {
    @Override
    public FileHandle resolve(String fileName) {
        return Gdx.files.internal(fileName);
    }
}
