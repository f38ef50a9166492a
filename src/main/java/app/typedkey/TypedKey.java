package app.typedkey;

import app.source.KeySource;

/**
 * A key with a name, a value type and an optional serializer, which is null for the two-argument
 * constructors.
 */
public class TypedKey<T> {
    public final String name;
    public final Class<T> type;

    public final Serializer serializer;
    /**
     * Set only by the KeySource constructors. The name is copied from the source once at
     * construction.
     */
    public KeySource source;

    public TypedKey(String name, Class<T> type) {
        this(name, type, null);
    }

    @Override
    public String toString() {
        return name + ", " + type.getName();
    }

    public TypedKey(KeySource source, Class<T> type) {
        this(source, type, null);
    }

    public TypedKey(String name, Class<T> type, Serializer<T> serializer) {
        this.name = name;
        this.type = type;
        this.serializer = serializer;
    }

    public TypedKey(KeySource source, Class<T> type, Serializer<T> serializer) {
        this.name = source.getName();
        this.source = source;
        this.type = type;
        this.serializer = serializer;
    }
}
