package types;

import java.util.List;

import modules.SerialModule;

import reflection.ClassRef;
import reflection.TypeRef;

/**
 * Thin static wrappers that forward every call to SerializerLookup unchanged.
 */
public final class TypeUtilsKt {
    public static final ValueSerializer<? extends Object> createTypeWithArguments(ClassRef<Object> classRef, List<? extends TypeRef> list, List<? extends ValueSerializer<Object>> list2) {
        return SerializerLookup.forClassWithArguments(classRef, list, list2);
    }

    public static final ValueSerializer<Object> createSimpleType(SerialModule module, TypeRef type) {
        return SerializerLookup.forType(module, type);
    }

    public static final ValueSerializer<Object> createNullableType(SerialModule module, TypeRef type) {
        // Nullable variant; it goes through forTypeOrNull instead of forType.
        return SerializerLookup.forTypeOrNull(module, type);
    }

    public static final <T> ValueSerializer<T> createDefault(ClassRef<T> classRef) {
        return SerializerLookup.forClass(classRef);
    }

    /**
     * strict is passed straight through to SerializerLookup.forTypes.
     */
    public static final List<ValueSerializer<Object>> createArguments(SerialModule module, List<? extends TypeRef> list, boolean strict) {
        return SerializerLookup.forTypes(module, list, strict);
    }
}
