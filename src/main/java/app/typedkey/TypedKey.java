/*
 * Pairs an asset name with its class and optional loader parameters to identify a loadable asset.
 * The file-based constructors use the file's path as the name and keep the handle.
 */
package app.typedkey;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.files.FileHandle;

public class TypedKey<T> {
    public final String name;
    public final Class<T> type;

    public final AssetLoaderParameters serializer;
    /**
     * Stays null when the key was built from a name.
     */
    public FileHandle source;

    public TypedKey(String name, Class<T> type) {
        this(name, type, null);
    }

    @Override
    public String toString() {
        // Prints the name and the fully qualified class name, separated by a comma.
        return name + ", " + type.getName();
    }

    public TypedKey(FileHandle source, Class<T> type) {
        this(source, type, null);
    }

    public TypedKey(String name, Class<T> type, AssetLoaderParameters<T> serializer) {
        this.name = name;
        this.type = type;
        this.serializer = serializer;
    }

    public TypedKey(FileHandle source, Class<T> type, AssetLoaderParameters<T> serializer) {
        this.name = source.path();
        this.source = source;
        this.type = type;
        this.serializer = serializer;
    }
}
