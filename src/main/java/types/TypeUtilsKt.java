/*
 * Gets kotlinx.serialization serializers from class or type descriptors, some of them resolved
 * against a SerializersModule. Each method keeps no state and makes one library call, so callers
 * see the library's own null returns and exceptions.
 */
package types;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

/**
 * Thin static wrappers that forward every call to kotlinx.serialization's SerializersKt unchanged.
 */
public final class TypeUtilsKt {
    public static final KSerializer<? extends Object> createTypeWithArguments(KClass<Object> classRef, List<? extends KType> list, List<? extends KSerializer<Object>> list2) {
        return SerializersKt.parametrizedSerializerOrNull(classRef, list, list2);
    }

    /**
     * Throws the library's SerializationException when type has no serializer in module.
     */
    public static final KSerializer<Object> createSimpleType(SerializersModule module, KType type) {
        return SerializersKt.serializer(module, type);
    }

    public static final KSerializer<Object> createNullableType(SerializersModule module, KType type) {
        // Nullable variant; it goes through serializerOrNull instead of serializer.
        return SerializersKt.serializerOrNull(module, type);
    }

    /**
     * Looks up a serializer from the class alone, without a module.
     */
    public static final <T> KSerializer<T> createDefault(KClass<T> classRef) {
        return SerializersKt.serializer(classRef);
    }

    /**
     * strict is passed straight through to SerializersKt.serializersForParameters.
     */
    public static final List<KSerializer<Object>> createArguments(SerializersModule module, List<? extends KType> list, boolean strict) {
        return SerializersKt.serializersForParameters(module, list, strict);
    }
}
