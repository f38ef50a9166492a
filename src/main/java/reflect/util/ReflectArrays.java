package reflect.util;

import java.lang.reflect.Array;

/**
 * Provides static methods to dynamically create and fill Java arrays.
 */
public final class ReflectArrays
{
    /**
     * A negative length makes Array.newInstance throw NegativeArraySizeException, which is not
     * caught here.
     */
    public static Object newArray(Class componentType, int length)
    {
        return Array.newInstance(componentType, length);
    }

    public static void setArrayElement(Object array, int index, Object element)
    {
        Array.set(array, index, element);
    }
}
